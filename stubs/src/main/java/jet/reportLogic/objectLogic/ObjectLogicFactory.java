/*
 * Hands out one shared instance per logic class, created at class load, so repeated calls return
 * the same object.
 */
package jet.reportLogic.objectLogic;

/**
 * Plain stand-in for the report engine: gives the logic objects that read and change the
 * components of a report.
 */
public class ObjectLogicFactory {
	private static final BasicComponentLogic BASIC = new BasicComponentLogic();
	private static final ViewLogic VIEW = new ViewLogic();
	private static final ConditionalFormattingLogic CONDITIONAL = new ConditionalFormattingLogic();
	private static final ControlObjectLogic CONTROL = new ControlObjectLogic();
	private static final CrosstabLogic CROSSTAB = new CrosstabLogic();
	private static final PageLogic PAGE = new PageLogic();
	private static final TableLogic TABLE = new TableLogic();

	public static BasicComponentLogic getBasicComponentLogic() {
		return BASIC;
	}

	public static ViewLogic getViewLogic() {
		return VIEW;
	}

	public static ConditionalFormattingLogic getConditionalFormattingLogic() {
		return CONDITIONAL;
	}

	public static ControlObjectLogic getControlObjectLogic() {
		return CONTROL;
	}

	public static CrosstabLogic getCrosstabLogic() {
		return CROSSTAB;
	}

	public static PageLogic getPageLogic() {
		return PAGE;
	}

	public static TableLogic getTableLogic() {
		return TABLE;
	}
}
