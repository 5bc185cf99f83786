package jet.dataservice.api.adapter;

import java.util.Properties;

/**
 * Plain stand-in for the report engine: what a client asks of a data component's adapter: the adapter type
 * ("TableAdapter", "ChartAdapter", "CrosstabAdapter", "ValuesAdapter", "GMapAdapter"), its
 * properties (paging and the like) and the container info the engine fills in (for a chart, its
 * ChartInfo).
 */
public interface AdapterInfo extends java.io.Serializable {
	String getAdapterType();

	Properties getProperties();

	String getProperty(String key);

	void setProperty(String key, String value);

	Object getDataContainerInfo();

	void setDataContainerInfo(Object containerInfo);
}
