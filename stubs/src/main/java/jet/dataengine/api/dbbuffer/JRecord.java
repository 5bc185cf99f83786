package jet.dataengine.api.dbbuffer;

/**
 * Plain stand-in for the report engine: a cursor on the rows of a buffer; getCell gives the
 * DbValue of a column at the current position.
 */
public interface JRecord {
	void setPosition(int position);

	/** Reads the cells at the current position again. */
	void refresh(boolean detail);

	/** The index of the column, or -1 when the record has no such column. */
	int indexOfCell(String column);

	Object getCell(String column);
}
