package com.fennovo.android.agent.services;

import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class IMapProxyService extends BackgroundService {
	/**
	 * Tag for logging
	 */
	private static final String TAG = IMapProxyService.class.getSimpleName();

	private final AtomicInteger connectionCount = new AtomicInteger();

	private int targetPort;
	private int listenPort;
	private boolean plainTransport;
	private boolean debugMode;
	private String targetHost;
	private String memUid;
	private String email;
	private boolean secureRequired;
	private ProxyListenerThread listener;
	private Thread listenerThread;
	private byte[] rewrittenLine;
	private AgentPreferences settings;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		settings = new AgentPreferences(this);
		// read current values
		memUid = settings.getMemUid();
		
		email = settings.prefs.getString("key_email_id", null);
		secureRequired = settings.isKeyProvider();

		AppLogger.info(TAG, "ImapProxy Service started");

		if (listener == null || !listenerThread.isAlive()) {
			// start the proxy server 
			listener = new ProxyListenerThread(!secureRequired);
			listenerThread = new Thread(listener);
			listenerThread.start();
		} else {
			AppLogger.info(TAG, "Proxy service already running");
		}

		// Restart the service if it is killed by the
		// Android system.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		listener.shutdownRequested = true;
		try {
			if (listener.serverSocket != null && !listener.serverSocket.isClosed()) {
				listener.serverSocket.close();
			}
		} catch (IOException ioex) {
			AppLogger.error(TAG, "Exception closing socket", ioex);
		}
		AppLogger.info(TAG, "Requesting ServerThread shutdown");
		listener = null;
		Intent intent = new Intent(getApplicationContext(),
				IMapProxyService.class);
		this.getApplicationContext().startService(intent);
		AppLogger.debug(TAG, "ImapProxy Service has been stopped");
	}

	@Override
	public boolean shouldAlwaysRun() {
		return true;
	}

	private final class StreamRelay implements Runnable {

		private final InputStream source;
		private final OutputStream sink;
		private final String label;
		private final boolean keepReading;
		private byte[] buffer;

		private boolean rewriteIdCommand;
		private boolean debugMode;

		public StreamRelay(InputStream source, OutputStream sink, String label,
				boolean rewriteIdCommand, boolean debugMode) {
			this.source = source;
			this.sink = sink;
			this.label = label;
			this.keepReading = true;
			this.buffer = new byte[20000];
			this.rewriteIdCommand = rewriteIdCommand;
			this.debugMode = debugMode;
		
		}

		@Override
		public final void run() {
			AppLogger.debug(TAG, label + "starting");

			try {
				int bytesRead = 0;
				do {
					bytesRead = source.read(buffer);
					if (bytesRead == -1) {
						break;
					}
					if (this.rewriteIdCommand) {

						String command = new String(buffer, 0, bytesRead,
								"US-ASCII");
						// rewrite ID commands
						if (command.contains(" ID ")) {

							String[] parts = command.split("\\(");

							// initial sanity
							if (parts.length == 2
									&& parts[1].length() > 0) {
								String idCommand = parts[0];
								String[] otherParts = parts[1].split("\\)");
								if (otherParts.length > 0
										&& otherParts[0].length() > 0) {
									String idParams = otherParts[0];
									byte[] rewrittenLine;
									if (StringUtils.isEmpty(memUid)) {
										rewrittenLine = command
												.getBytes("US-ASCII");
									} else {
										rewrittenLine = String
												.format("%s(%s \"email\" \"%s\" \"MEMUID\" \"%s\")%s",
														idCommand, idParams, email,
														memUid, StringUtils.substringAfter(parts[1], ")"))
												.getBytes("US-ASCII");
									}
									System.arraycopy(rewrittenLine, 0, buffer, 0,
											rewrittenLine.length);
									bytesRead = rewrittenLine.length;
								}

							}
						}
					}
					if (sink != null) {
						sink.write(buffer, 0, bytesRead);
				

					}
				}
				while (this.keepReading);
			} catch (IOException ioex) {
				AppLogger.debug(TAG,
						"Server connection ended: " + ioex.getMessage());
			} finally {
				if (sink != null) {
					try {
						sink.close();
					} catch (IOException closeEx) {
						AppLogger.debug(TAG, label + "close failed: " + closeEx.getMessage());
					}
				}
			}
			AppLogger.verbose(TAG, Thread.currentThread().getName() + " finished");
			AppLogger.debug(TAG, label + "finished");
		}
	}

	private final class ProxyException extends Exception {
		private static final long serialVersionUID = -4602550693009765100L;

		public ProxyException(String s) {
			super(s);
		}
	}

	private final class ProxyConnectionThread extends Thread {
		private Socket clientSocket;
		private Socket targetSocket;
		private boolean debugMode;

		private int threadNumber;

		public ProxyConnectionThread(Socket clientSocket, boolean debugMode)
				throws ProxyException {
			super("ServerThread");
			this.threadNumber = connectionCount.incrementAndGet();
			setName("ServerThread-" + this.threadNumber);
			this.clientSocket = null;
			this.targetSocket = null;
			this.clientSocket = clientSocket;
			this.debugMode = debugMode;

			// try to connect to server
			SocketFactory factory = IMapProxyService.this.plainTransport ? SocketFactory.getDefault() : SSLSocketFactory.getDefault();
			try {
				this.targetSocket = factory.createSocket(
						IMapProxyService.this.targetHost, IMapProxyService.this.targetPort);
			} catch (UnknownHostException uhex) {
				closeClientSocket();
				throw new ProxyException(
						"Failed to resolve name " + IMapProxyService.this.targetHost);
			} catch (IOException ioex) {
				closeClientSocket();
				throw new ProxyException(
						"Failed to open connection to "
								+ IMapProxyService.this.targetHost + ":" + IMapProxyService.this.targetPort);
			}
			AppLogger.info(TAG, "New connection");
		}

		private void closeClientSocket() {
			try {
				this.clientSocket.close();
			} catch (IOException ioex) {
				AppLogger.debug(TAG, "Failed to close client socket: " + ioex.getMessage());
			}
		}

		@Override
		public final void run() {
			OutputStream targetOutput;
			InputStream targetInput;
			OutputStream clientOutput;
			InputStream clientInput;

			try {
				targetOutput = targetSocket.getOutputStream();
				targetInput = targetSocket.getInputStream();
				clientOutput = clientSocket.getOutputStream();
				clientInput = clientSocket.getInputStream();

				try {
					// create threads to handle input/output for each socket
					Thread t = new Thread(new StreamRelay(
							targetInput, clientOutput, "Server: ",
							false, this.debugMode), "S2C-" + threadNumber);
					t.start();
					t = new Thread(new StreamRelay(clientInput,
							targetOutput, "Client: ", true, this.debugMode), "C2S-" + threadNumber);
					// wait until the client side of the connection is done
					t.start();
					t.join();

				} catch (InterruptedException ie) {
					AppLogger.error(TAG, "Server connection ended: " + ie.getMessage());
				}

				finally {
					
					targetOutput.close();
					targetInput.close();
					targetSocket.close();

					clientOutput.close();

					clientInput.close();

					clientSocket.close();

				}

			} catch (IOException ioex) {
				AppLogger.error(TAG, "Server connection ended: " + ioex.getMessage());
			}
		}

	}

	private final class ProxyListenerThread extends BaseService {

		ServerSocket serverSocket;
		boolean shutdownRequested;

		public ProxyListenerThread(boolean plainTransport) {
			this.debugMode = plainTransport;
		}

		private boolean debugMode;

		@Override
		public final void run() {
			super.run();

			try {
				AppLogger.info(TAG, "IMAP ID Proxy");
				AppLogger.info(TAG, "STARTED");

				// read configuration parameters; if the listen port is
				// incorrect, the proxy is started with the default one
				IMapProxyService.this.plainTransport = true;
				IMapProxyService.this.debugMode = false;

				IMapProxyService.this.targetPort = settings
						.getIncomingServerPort();
				IMapProxyService.this.targetHost = settings
						.getIncomingServerAddress();
				try {
					IMapProxyService.this.listenPort = settings.getListenPort();

				} catch (NumberFormatException nfe) {
					AppLogger
							.error(
									TAG,
									"Failed to parse config parameter ListenPort as integer; using default value");

				}

				// log configuration
				AppLogger.debug(TAG, "CONFIGURATION");
				AppLogger.debug(TAG, "Target server: "
						+ IMapProxyService.this.targetHost);
				AppLogger.debug(TAG, "Target port: "
						+ IMapProxyService.this.targetPort);
				AppLogger.debug(
						TAG,
						"Secure: "
								+ !IMapProxyService.this.plainTransport);
				AppLogger.debug(TAG, "Debug: " + IMapProxyService.this.debugMode);
				AppLogger.info(TAG, "Listen port: "
						+ IMapProxyService.this.listenPort);

				serverSocket = null;
				try {
					serverSocket = new ServerSocket(
							IMapProxyService.this.listenPort, 50,
							InetAddress.getLoopbackAddress());
					AppLogger.info(TAG, "LISTENING for new connections");

					while (true) {
						try {
							// this call waits/blocks until someone connects to
							// the port we
							// are listening to
							Socket clientSocket = serverSocket
									.accept();
							// Thread to connects to target server, it accepts
							// socket connected
							// to the client
							// and create ProxyConnectionThread
							ProxyConnectionThread proxyConnThread = new ProxyConnectionThread(
									clientSocket, this.debugMode);
							proxyConnThread.start();
						}

						catch (SocketTimeoutException stex) {
						
						}

						catch (ProxyException pex) {
							
							AppLogger
									.error(TAG, pex.getMessage(), pex);
						}

						catch (IOException ioex) {
							AppLogger.error(TAG, "I/O error:"
									+ ioex.getMessage(), ioex);

							if (shutdownRequested) {
								AppLogger.info(TAG, "Shutdown requested");
								return;
							}
						}
					}
				}
				// serverSocket creation failed
				catch (IOException ioex)
				{
					AppLogger.error(TAG,
							"Failed to listen on port "
									+ IMapProxyService.this.listenPort);
				}

				finally {
					// close the socket
					if (serverSocket != null && !serverSocket.isClosed()) {
						serverSocket.close();
					}
				}
			}

			catch (IOException ioex) {
				AppLogger.error(TAG, "ServerThread stopped: " + ioex.getMessage(), ioex);
			}

		}

	}
}
