/*
 * Turns the "name" string of a JSON object into commands. The string is split on semicolons and
 * each piece is classified by CommandKind.fromCommand. Pieces classified as None are dropped, and
 * each remaining piece gets its parenthesised arguments parsed into args. applyTidCommand then
 * takes one parsed command and, when it holds exactly three arguments starting with "tid", stores
 * the second and third as a key and value in the KeyValueStore named by AppSettings.
 */
package app.command;

import android.text.TextUtils;

import config.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import storage.KeyValueStore;

public class CommandParser {

    public CommandKind kind;

    public String[] args;

    public CommandParser(String text, CommandKind kind) {
        this.kind = kind;
    }

    public static List<CommandParser> parse(JSONObject data) {
        List<CommandParser> commands = new ArrayList<>();
        // A null object or a missing or empty "name" yields an empty list rather than null.
        if (data == null) return commands;

        String content = data.optString("name", "");
        String[] commandPieces = splitCommands(content);
        if (commandPieces == null) return commands;

        for (int i = 0; i < commandPieces.length; i++) {
            CommandKind kind = CommandKind.fromCommand(commandPieces[i]);
            if (kind != CommandKind.None) {
                CommandParser command = new CommandParser(commandPieces[i], kind);
                // args stays null when the piece has no well-formed parentheses.
                command.args = parseArgs(commandPieces[i]);
                commands.add(command);
            }
        }

        return commands;
    }

    public static void applyTidCommand(CommandParser command) {
        String[] args = command.getArgs();
        // Rejects commands whose text had no parentheses (null args) and any argument count other
        // than three.
        if (args == null || args.length != 3) return;

        String key = args[0];
        if (TextUtils.equals("tid", key)) {
            KeyValueStore store = KeyValueStore.open(AppSettings.getInstance().getStoreName());
            String storeKey = args[1];
            String storeValue = args[2];
            // An empty key or value skips the write silently.
            if (!TextUtils.isEmpty(storeKey) && !TextUtils.isEmpty(storeValue)) {
                store.put(storeKey, storeValue);
            }
        }
    }

    public static String[] splitCommands(String content) {
        if (!TextUtils.isEmpty(content)) {
            // String.split drops trailing empty pieces, but empty pieces between two semicolons
            // are kept and reach fromCommand.
            return content.split(";");
        }
        return null;
    }

    // Extracts the quoted, comma-separated arguments between the outer parentheses.
    public static String[] parseArgs(String commandText) {
        List<String> args = new ArrayList<>();

        int start = commandText.indexOf('(');
        int end = commandText.lastIndexOf(')');
        // Returns null when either parenthesis is missing or the last ')' comes before the first
        // '('.
        if (start == -1 || end == -1 || end <= start) return null;

        String rawParams = commandText.substring(start + 1, end);
        // Example: "x('tid', 'k', 'v')" gives "'tid', 'k', 'v'", which splits into "'tid", "k" and
        // "v'". The limit of -1 keeps trailing empty arguments.
        String[] rawArgs = rawParams.split("' *, *'", -1);

        for (String rawArg : rawArgs) {
            // Removes every single and double quote, including any inside an argument.
            String addParam = rawArg.trim().replaceAll("'", "").replaceAll("\"", "");
            args.add(addParam);
        }
        return args.toArray(new String[0]);
    }

    public String[] getArgs() {
        return args;
    }

    public CommandKind getKind() {
        return kind;
    }

}
