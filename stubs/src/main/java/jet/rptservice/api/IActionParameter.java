package jet.rptservice.api;

import java.util.Hashtable;

/**
 * Plain stand-in for the report engine: one operation of a batch (operation 125): its operation
 * and parameters.
 */
public interface IActionParameter {
	int getOp();

	Hashtable getParams();
}
