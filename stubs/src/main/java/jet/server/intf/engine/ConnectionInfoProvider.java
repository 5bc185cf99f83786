package jet.server.intf.engine;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Plain stand-in for the report server host: gives the settings of a named connection.
 */
public interface ConnectionInfoProvider {
	Properties getConnectionInfo(String connectionName) throws RemoteException;
}
