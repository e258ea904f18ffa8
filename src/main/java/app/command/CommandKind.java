/*
 * Maps a command piece to its kind by the trimmed text before the first parenthesis. For example,
 * " update('a','b','c')" gives "update" and so Update. Text without "(" is compared whole, and an
 * unknown or empty name returns None.
 */
package app.command;

/**
 * The commands a server reply may carry, by the name before "(" in a command piece.
 */
public enum CommandKind {
    None(""),
    /** Stores a value, e.g. update('tid', 'key', 'value'). */
    Update("update");

    public final String name;

    CommandKind(String name) {
        this.name = name;
    }

    public static CommandKind fromCommand(String commandText) {
        int paren = commandText.indexOf('(');
        String name = (paren < 0 ? commandText : commandText.substring(0, paren)).trim();
        for (CommandKind kind : values()) {
            if (kind != None && kind.name.equals(name)) {
                return kind;
            }
        }
        return None;
    }
}
