package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptField;

/**
 * Plain stand-in for the report engine: the conditional formats of fields.
 */
public class ConditionalFormattingLogic {
	/**
	 * The conditional formats (ConditionalFormatInfo) of the field, in order.
	 */
	public List getConditionalFormatting(JetRptField field) throws ConditionException {
		return new ArrayList(field.getConditionalFormats());
	}
}
