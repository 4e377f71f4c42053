// Stand-in for the Egret Android runtime's player interface, which no registry serves: only the
// nested callback type that the app registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
	interface INativeInterface {
		void callback(String message);
	}
}
