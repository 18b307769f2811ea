/*
 * Runs ArrangeProc.main against a fixed folder that each test empties and recreates first, then
 * checks the files on disk. Files whose names start with two numbers and end in .proto must get
 * their msgids renumbered from the first number and their field tags from 1, while other entries
 * stay as they were. A msgid past the second number must throw and leave the file untouched.
 */
package com.melbelix.office.proc;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArrangeProcTest {

    // surefire runs the tests in target/, where Linux reads the code's path as one folder
    private final Path dir = Paths.get("C:\\sandbox\\trunk\\code\\msg\\protol");

    @BeforeEach
    void emptyFolder() throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                // Reverse order puts children before their parents, so each entry is deleted
                // before the folder holding it; failed deletes are ignored.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Also makes the folder on a first run, when it didn't exist yet.
        Files.createDirectories(dir);
    }

    @Test
    void renumbersMsgidsAndFieldTagsOfProtoFiles() throws IOException {
        // The name sets the msgid range from 100 to 105.
        Path proto = Files.writeString(dir.resolve("100_105_login.proto"), """
                syntax = "proto2";
                message A {
                  option (msgid) = 7;
                    required int32 a = 5;
                    optional int32 b = 9 [default = 1];
                    message Inner {
                        optional int32 c = 3;
                    }
                    repeated int32 d = 8;
                }
                message B {
                    option (msgid) = 1;
                    optional string e = 4;
                }
                """);
        Path other = Files.writeString(dir.resolve("100_105_notes.txt"), "option (msgid) = 7;\n");
        // A folder with a matching name checks that folders are skipped and not read as files.
        Files.createDirectory(dir.resolve("1_2_folder.proto"));

        ArrangeProc.main(new String[0]);

        // A gets msgid 100 and B gets 101; tags restart at 1 in each message and in Inner, yet d
        // after Inner keeps 8, and the option line comes back with four spaces instead of two.
        assertEquals("""
                syntax = "proto2";
                message A {
                    option (msgid) = 100;
                    required int32 a = 1;
                    optional int32 b = 2 [default = 1];
                    message Inner {
                        optional int32 c = 1;
                    }
                    repeated int32 d = 8;
                }
                message B {
                    option (msgid) = 101;
                    optional string e = 1;
                }
                """, Files.readString(proto));
        // The .txt file keeps msgid 7, so only .proto names are rewritten.
        assertEquals("option (msgid) = 7;\n", Files.readString(other));
        assertTrue(Files.isDirectory(dir.resolve("1_2_folder.proto")));
    }

    @Test
    void msgidPastMaxIdThrowsAndLeavesTheFileAsItWas() throws IOException {
        // The range is 5 to 5: A takes 5, and B would need 6.
        Path proto = Files.writeString(dir.resolve("5_5_chat.proto"), """
                message A {
                    option (msgid) = 1;
                }
                message B {
                    option (msgid) = 2;
                }
                """);

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ArrangeProc.main(new String[0]));
        assertEquals("msgid 超过最大值", e.getMessage());
        // Nothing is written when a later message overflows.
        assertEquals("message A {\n    option (msgid) = 1;\n}\nmessage B {\n    option (msgid) = 2;\n}\n",
                Files.readString(proto));
    }
}
