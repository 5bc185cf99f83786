package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

/**
 * Plain stand-in for the report server host: the RMI face of a ManagedService, for clients of a
 * remote host. This host runs its services in-process and does not export them.
 */
public interface RemoteManagedService extends Remote {
	/**
	 * The class name of the client-side ProxyManagedService.
	 */
	String getProxyClass() throws RemoteException;

	void setManagedService(ManagedService service) throws RemoteException;
}
