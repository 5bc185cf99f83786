package jet.server.service;

import jet.server.service.rmi.RemoteManagedService;

/**
 * Plain stand-in for the report server host: a client-side service that forwards to a remote
 * one. This host runs its services in-process, so it never creates proxies.
 */
public interface ProxyManagedService extends ManagedService {
	void setRemoteManagedService(RemoteManagedService rs);
}
