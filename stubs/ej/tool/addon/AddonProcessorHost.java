/*
 * Host example: does the part of the build host, which is not available, that runs the JUnit add-on
 * processor on a project folder, and no more.
 */
package ej.tool.addon;

import ej.tool.addon.junit.JUnitAddonProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Runs the JUnit add-on processor on the project folder given as the first argument.
 */
public class AddonProcessorHost {

	/**
	 * @param args
	 *            the project folder.
	 */
	public static void main(String[] args) {
		File projectFolder = new File(args[0]).getAbsoluteFile();
		File testFolder = new File(projectFolder, "src/test/java");
		JavaProject project = new JavaProject(projectFolder,
				Collections.singletonMap(FolderKind.TestJava, Collections.singletonList(testFolder)));
		AddonProcessor processor = new JUnitAddonProcessor();

		FilenameFilter filter = processor.getDeltaFilter(project);
		List<Delta> deltas = new ArrayList<>();
		for (File file : FileUtils.listFiles(projectFolder, null, true)) {
			if (filter.accept(file.getParentFile(), file.getName())) {
				deltas.add(new Delta(projectFolder, testFolder, file, Delta.DeltaKind.Added, FolderKind.TestJava));
			}
		}
		if (deltas.isEmpty()) {
			System.out.println("Nothing to process in " + projectFolder);
			return;
		}

		File outputFolder = new File(projectFolder, "src-adpgenerated/" + processor.getId() + "/java");
		for (Marker marker : processor.execute(AddonProcessor.ExecutionKind.Full, project, deltas, outputFolder)) {
			System.out.println(marker.getLevel() + " " + marker.getFile() + ":" + marker.getLine() + " " + marker.getMessage());
		}
		System.out.println("Generated " + outputFolder + " (" + processor.getPreferredOutputFolderKind() + ")");
	}
}
