package jet.server.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jet.JException;
import jet.log.JRLogger;

/**
 * Plain stand-in for the report server host: creates, inits and starts the services named in
 * the report home's services.list (one class name per line; blank lines and lines starting
 * with '#' are skipped) and stops them when the process ends. A class that cannot be loaded,
 * is not a ManagedService or fails in init is logged and left out.
 */
public class ServiceManager {
	private final List services = new ArrayList();

	/**
	 * Loads the services named in listFile; a missing file means no services.
	 */
	public synchronized void startServices(File listFile, ServiceEnv env) {
		if (!listFile.isFile()) {
			JRLogger.log("report server: no service list " + listFile, null);
			return;
		}
		List names = new ArrayList();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(listFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) names.add(line);
			}
		} catch (IOException e) {
			JRLogger.log("report server: cannot read " + listFile, e);
			return;
		}

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) cl = ServiceManager.class.getClassLoader();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			Object o;
			try {
				o = Class.forName(name, true, cl).getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				JRLogger.log("report server: service class not found: " + name, null);
				continue;
			} catch (Exception e) {
				JRLogger.log("report server: cannot create service " + name, e);
				continue;
			}
			if (!(o instanceof ManagedService)) {
				JRLogger.log("report server: " + name + " is not a ManagedService", null);
				continue;
			}
			ManagedService s = (ManagedService) o;
			try {
				s.init(env);
				s.start();
			} catch (JException | RuntimeException e) {
				JRLogger.log("report server: service " + name + " failed to start", e);
				continue;
			}
			services.add(s);
			JRLogger.log("report server: started service " + name, null);
		}
	}

	/**
	 * Stops the services in the reverse order of their start.
	 */
	public synchronized void stopServices() {
		for (int i = services.size() - 1; i >= 0; i--) {
			ManagedService s = (ManagedService) services.get(i);
			try {
				s.stop();
			} catch (RuntimeException e) {
				JRLogger.log("report server: service " + s.getClass().getName() + " failed to stop", e);
			}
		}
		services.clear();
	}

	/**
	 * The started services of the type (the name their getType gives), in the order of the
	 * list; an empty list when there is none.
	 */
	public synchronized List listServices(String type) {
		List out = new ArrayList();
		for (int i = 0; i < services.size(); i++) {
			ManagedService s = (ManagedService) services.get(i);
			if (type.equals(s.getType())) out.add(s);
		}
		return out;
	}
}
