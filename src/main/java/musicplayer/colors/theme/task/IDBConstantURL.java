/*
 * An interface in the task package that declares no members.
 */
package musicplayer.colors.theme.task;

public interface IDBConstantURL {
}
