package jet.reportLogic.builder;

import java.util.Vector;

/**
 * Plain stand-in for the report engine: an edit of the report tree, built by an action builder;
 * doAction applies it and gives the objects it made (or changed).
 */
public interface ReportAction {
	Vector doAction();
}
