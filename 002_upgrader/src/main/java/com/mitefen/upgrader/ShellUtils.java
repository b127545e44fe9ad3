/*
 * Starts su or sh, writes one command and then exit to its standard input, and collects the
 * trimmed standard output, the error output and the exit status into a CommandResult. If starting,
 * writing, reading or waiting throws, the result is -1 with empty output and the exception's text
 * as the error.
 */
package com.mitefen.upgrader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Runs shell commands, as root through su when asked. */
public class ShellUtils {

    public static class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            OutputStream in = process.getOutputStream();
            // The appended exit and the close of standard input end the shell after the command,
            // so the reads below reach end of stream.
            in.write((command + "\nexit\n").getBytes());
            in.flush();
            in.close();
            String out = read(process.getInputStream());
            String err = read(process.getErrorStream());
            return new CommandResult(process.waitFor(), out, err);
        } catch (IOException | InterruptedException e) {
            return new CommandResult(-1, "", e.toString());
        }
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = stream.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString().trim();
    }
}
