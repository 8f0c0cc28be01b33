/*
 * Stand-in for the build host's API: a changed file of a project.
 */
package ej.tool.addon;

import java.io.File;

/**
 * A file of a project that changed since the last run.
 */
public class Delta {

	/**
	 * What happened to the file.
	 */
	public enum DeltaKind {
		Added
	}

	private final File delta;

	/**
	 * @param projectFolder
	 *            the root folder of the project.
	 * @param sourceFolder
	 *            the source folder that holds the file.
	 * @param delta
	 *            the changed file.
	 * @param kind
	 *            what happened to the file.
	 * @param folderKind
	 *            the kind of the source folder.
	 */
	public Delta(File projectFolder, File sourceFolder, File delta, DeltaKind kind, FolderKind folderKind) {
		// Only the changed file is read by the processor.
		this.delta = delta;
	}

	/**
	 * @return the changed file.
	 */
	public File getDelta() {
		return this.delta;
	}
}
