package hr.telleza.android.rasp.portal.detection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class CommandRunner implements DetectionMarker {
    public static final SecureString COMMAND = new HChain(new SymbolS(new Expr())).build();
    public static final SecureString COMMAND_OPTION = new LetterCProvider(new CharSuffixDash(new Expr())).build();

    public CommandRunner() {
    }

    /**
     * Runs COMMAND with COMMAND_OPTION and argument as three separate arguments, with no shell joining
     * them, and returns all standard output. Any exception returns an empty string, so a failure
     * looks the same as empty output.
     */
    public final String execute(String argument) {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(COMMAND.toString(), COMMAND_OPTION.toString(), argument);
            Process process = processBuilder.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buffer = new char[4096];
            StringBuilder sb = new StringBuilder();
            while (true) {
                // read returns -1 at end of stream. A zero count is treated as the end too.
                int read = bufferedReader.read(buffer);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
            bufferedReader.close();
            // Output is drained before waiting, so the child cannot stall on a full output pipe.
            process.waitFor();
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
