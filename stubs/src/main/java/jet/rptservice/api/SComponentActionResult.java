package jet.rptservice.api;

/**
 * Plain stand-in for the report engine: what an engine action did to one component. Operation:
 * 1 inserted, 2 removed, 3 changed. Level: how deep the change goes: 1 the look only, 3 the
 * layout, 15 the data (the component's data must be fetched again).
 */
public interface SComponentActionResult {
	String getComponentName();

	String getParentComponentName();

	int getOperation();

	int getLevel();
}
