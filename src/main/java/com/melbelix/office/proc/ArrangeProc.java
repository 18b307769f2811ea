/*
 * Renumbers protobuf message ids and field tags in each file whose name ends in "proto", as listed
 * by Utils.getFilesInMergeDir for a fixed directory. Each file's id range comes from the first two
 * underscore-separated parts of its name. Lines that hold an msgid option get ids counting up from
 * the lower bound, and each field inside a message gets a tag counting from 1. The output is built
 * in memory, then the file is deleted and written again.
 */
package com.melbelix.office.proc;

import com.melbelix.office.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class ArrangeProc {

    private static void arrange() {

        try {
            final String protoName = "C:\\sandbox\\trunk\\code\\msg\\protol";

            final File[] folders = Utils.getFilesInMergeDir(protoName,
                    (dir, name) ->
                            name.endsWith("proto"));
            // Directories in the listing are skipped.
            for (File path : folders) {
                if (path.isDirectory()) {
                    continue;
                }

                // file names start with "<minId>_<maxId>_"
                final String fileName = path.getName();
                // For example, "100_120_login.proto" gives minNo 100 and maxNo 120; a name without
                // two leading numeric parts throws an uncaught runtime exception.
                String[] array = fileName.substring(fileName.lastIndexOf("\\") + 1).split("_");
                int minNo = Integer.parseInt(array[0]);
                int maxNo = Integer.parseInt(array[1]);

                Path p = Paths.get(path.getCanonicalPath());
                List<String> list = Files.readAllLines(p);
                // proNo is the next msgid to assign, mesNo the next field tag, and inMessage
                // tracks whether the scan is inside a message block.
                int proNo = minNo;
                int mesNo = 1;
                boolean inMessage = false;

                StringWriter text = new StringWriter();
                BufferedWriter bufferedWriter = new BufferedWriter(text);

                for (String s : list) {
                    String trimStr = s.strip();
                    if (trimStr.startsWith("option") && trimStr.contains("msgid")) {
                        // The whole line is replaced with fixed four-space indentation, so any
                        // other text on it is dropped.
                        bufferedWriter.write("    option (msgid) = " + proNo++ + ";");

                    }
                    else if (trimStr.startsWith("message")) {
                        mesNo = 1;
                        inMessage = true;
                        bufferedWriter.write(s);
                    }
                    else if (trimStr.startsWith("required") || trimStr.startsWith("optional") || trimStr.startsWith("repeated")) {
                        // Field lines outside a message block are copied unchanged.
                        if (inMessage) {
                            // renumber the field tag, keeping any trailing [...] options
                            final int equalIndex = s.indexOf("=");

                            StringBuilder builder = new StringBuilder();
                            builder.append(s, 0, equalIndex);
                            builder.append("= ").append(mesNo++);

                            int endIndex = s.indexOf(";");

                            final String value = s.substring(equalIndex, endIndex);
                            final int optionsIndex = value.indexOf("[");
                            if (optionsIndex > 0) {
                                builder.append(" ");
                                builder.append(value.substring(optionsIndex));
                            }

                            // Keeps the semicolon and anything after it on the line.
                            builder.append(s.substring(endIndex));
                            bufferedWriter.write(builder.toString());
                        }
                        else {
                            bufferedWriter.write(s);
                        }
                    }
                    else if (trimStr.startsWith("}")) {
                        mesNo = 1;
                        inMessage = false;
                        bufferedWriter.write(s);
                    }
                    else {
                        bufferedWriter.write(s);
                    }
                    bufferedWriter.newLine();
                    // proNo - 1 is the last id handed out. With maxNo 120, assigning 121 throws
                    // before the file is rewritten.
                    if (proNo - 1 > maxNo) {
                        throw new IllegalArgumentException("msgid 超过最大值");
                    }
                }
                bufferedWriter.flush();
                bufferedWriter.close();

                // CREATE_NEW fails if the file exists, which is why it is deleted first.
                Files.delete(p);
                Files.writeString(p, text.toString(), StandardOpenOption.CREATE_NEW);
            }
        }
        catch (IOException e) {
            // One IOException stops the processing of all remaining files.
            e.printStackTrace();
        }
    }

    public static void main(String[] array) {
        arrange();
    }

}
