package jet.dataservice.api.adapter;

import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the report engine: the data of a crosstab: the column and row header trees
 * (CTHeaderCell), the aggregate rows (CTAggRow), the column metadata of each header and
 * aggregate, the counts and the pattern width of each cell depth ("x_y" to a pattern index as
 * text).
 */
public interface CrosstabDataModel extends java.io.Serializable {
	List getColHeaderItems();

	List getRowHeaderItems();

	List getAggRows();

	List getColMetadatas();

	List getRowMetadatas();

	List getAggMetadatas();

	int getColCount();

	int getRowCount();

	List getFormulas();

	CrosstabInfo getCrosstabInfo();

	Map getDepth2Pattern();
}
