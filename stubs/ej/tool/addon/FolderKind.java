/*
 * Stand-in for the build host's API: only the folder kind that the processor uses.
 */
package ej.tool.addon;

/**
 * Kinds of source folders of a project.
 */
public enum FolderKind {
	TestJava
}
