/*
 * Stand-in for Aria's task entity (see com.arialyy.aria.core.Aria): the name of the task's file.
 */
package com.arialyy.aria.core.inf;

public class AbsNormalEntity {
    private final String fileName;

    public AbsNormalEntity(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
