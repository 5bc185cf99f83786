package jet.formula;

/**
 * Plain stand-in for the report engine: holds the Java formulas a query may call (none here).
 */
public class JavaFormulaContainer {
}
