package jet.dataservice.api.adapter;

/**
 * Plain stand-in for the report engine: the data of a map component. Callers only pass it on.
 */
public interface GMapDataModel extends java.io.Serializable {
}
