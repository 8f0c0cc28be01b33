/*
 * Stand-in for the build host's API: the host that loads add-on processors is not available, so this
 * interface holds only the members that the processor in this project uses.
 */
package ej.tool.addon;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * An add-on processor that the build host loads and runs on a Java project.
 */
public interface AddonProcessor {

	/**
	 * How the host runs a processor.
	 */
	enum ExecutionKind {
		Full
	}

	/**
	 * @return the identifier of the processor, also the name of its output folder.
	 */
	String getId();

	/**
	 * @return the kind of folder the generated files belong to.
	 */
	FolderKind getPreferredOutputFolderKind();

	/**
	 * @param project
	 *            the project.
	 * @return the filter of the changed files that this processor handles.
	 */
	FilenameFilter getDeltaFilter(JavaProject project);

	/**
	 * Runs the processor.
	 *
	 * @param kind
	 *            the execution kind.
	 * @param project
	 *            the project.
	 * @param deltas
	 *            the changed files accepted by the delta filter.
	 * @param outputFolder
	 *            the folder of the generated files.
	 * @return the markers to show to the user.
	 */
	List<Marker> execute(ExecutionKind kind, JavaProject project, List<Delta> deltas, File outputFolder);
}
