package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the definition side of a crosstab data model.
 */
public interface CrosstabInfo extends java.io.Serializable {
	List getFormulaMetas();
}
