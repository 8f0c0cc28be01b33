package ej.tool.addon.junit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;

import ej.tool.addon.Marker;

import java.io.File;
import java.util.List;

/**
 * Parser of a method annotation.
 *
 * @param <T>
 *            the type of what the parser fills in.
 */
public interface MethodAnnotationParser<T> {

	/**
	 * Processes 'method' with 'annotation'.
	 *
	 * @param cu
	 *            the compilation unit.
	 * @param method
	 *            the method.
	 * @param annotation
	 *            the method's annotation.
	 * @param markers
	 *            the collected markers.
	 * @param outputFolder
	 *            the output folder.
	 * @param context
	 *            what the parser fills in.
	 */
	void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, T context);
}
