/*
 * An interface in the settings package that declares no members.
 */
package musicplayer.colors.musicplayer.setting;

public interface ISettingConstants {
}
