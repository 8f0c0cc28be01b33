/*
 * Stand-in for the build host's API: a project folder and its source folders by kind.
 */
package ej.tool.addon;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Java project seen by the host.
 */
public class JavaProject {

	private final File projectFolder;
	private final Map<FolderKind, List<File>> folders;

	/**
	 * @param projectFolder
	 *            the root folder of the project.
	 * @param folders
	 *            the source folders of the project by kind.
	 */
	public JavaProject(File projectFolder, Map<FolderKind, List<File>> folders) {
		this.projectFolder = projectFolder;
		this.folders = folders;
	}

	/**
	 * @return the root folder of the project.
	 */
	public File getProjectFolder() {
		return this.projectFolder;
	}

	/**
	 * @param kind
	 *            the folder kind.
	 * @return the folders of that kind, empty when there are none.
	 */
	public List<File> getFolders(FolderKind kind) {
		return this.folders.getOrDefault(kind, Collections.<File> emptyList());
	}
}
