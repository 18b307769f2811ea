/*
 * Program entry point; main does nothing with its arguments.
 */
package com.melbelix.office.main;

public class MainAll {

    public static void main(String[] args) {
    }
}
