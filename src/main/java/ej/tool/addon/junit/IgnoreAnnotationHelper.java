package ej.tool.addon.junit;

import com.github.javaparser.ast.expr.AnnotationExpr;

import java.util.Collection;

/**
 * Helper for the '&#64;Ignore' JUnit annotation.
 */
public class IgnoreAnnotationHelper {

	/**
	 * Compared against the simple name only, so a qualified or unrelated annotation named Ignore
	 * also matches.
	 */
	private static final String IGNORE_ANNOTATION_NAME = "Ignore";

	private IgnoreAnnotationHelper() {
	}

	/**
	 * Returns true if a given collection of {@link AnnotationExpr annotation expressions} has the '&#64;Ignore'
	 * annotation.
	 *
	 * @param annotationExprs
	 *            the annotations to inspect.
	 * @return true if a given collection of {@link AnnotationExpr annotation expressions} has the '&#64;Ignore'
	 *         annotation.
	 */
	public static boolean hasIgnoreAnnotation(Collection<AnnotationExpr> annotationExprs) {
		// An empty collection returns false.
		for (AnnotationExpr annotationExpr : annotationExprs) {
			if (annotationExpr.getName().getName().equals(IGNORE_ANNOTATION_NAME)) {
				return true;
			}
		}

		return false;
	}
}
