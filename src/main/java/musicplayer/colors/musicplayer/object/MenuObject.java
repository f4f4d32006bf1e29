package musicplayer.colors.musicplayer.object;

/**
 * A drawer destination: its title and the id MainActivity.goToFragment takes.
 */
public class MenuObject {
    private int id;
    private String name;

    public MenuObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
