/*
 * Cameras join a shared static list, and each one runs a daemon thread that reads requests on its
 * socket. A PLAY starts one more daemon thread, which sends a frame every 100 ms while
 * framesWanted stays above zero.
 */
package stubs.ipcam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stands in for an IP camera on the LAN: its settings (login, resolution, Wi-Fi and the networks
 * it can see), as the VStarCam SDK stand-in (vstc2.nativecaller.NativeCaller) reaches them, and
 * its picture stream, served on 127.0.0.1 over UDP. The stream answers "PROBE id" with "HERE",
 * "PLAY id count ..." with count frames, and "STOP id" by stopping. Frames are JPEG images drawn
 * on the fly (a bar that moves with the frame number, sized by the resolution) sent as RTP/JPEG:
 * a 12-byte RTP header (payload type 26, marker on a frame's last packet), the 8-byte JPEG header
 * of RFC 2435 whose fragment offset places the slice, and a slice of the JFIF file.
 */
public final class IpCamStandIn implements Runnable {

	private static final List<IpCamStandIn> CAMERAS = new ArrayList<IpCamStandIn>();

	public final String deviceId;
	public final String name;
	public final String mac;
	public String user = "admin";
	public String password = "";
	public int resolution = 1;
	public int rebootCount;

	public int wifiEnabled;
	public String wifiSsid = "";
	public int wifiChannel;
	public int wifiAuth;
	public String wifiKey = "";

	/** Networks the camera sees: ssid, mac, security, signal (0..100), channel. */
	public final List<Object[]> networks = new ArrayList<Object[]>();

	private final DatagramSocket socket;
	private volatile int framesWanted;
	private int frameNumber;
	private int sequence;

	private IpCamStandIn(String deviceId, String name, String mac, int port) throws SocketException {
		this.deviceId = deviceId;
		this.name = name;
		this.mac = mac;
		this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
	}

	/**
	 * Starts a camera whose stream listens on 127.0.0.1 at the UDP port given (0: any free one);
	 * the SDK stand-in's LAN search finds it from then on.
	 */
	public static synchronized IpCamStandIn start(String deviceId, String name, String mac, int port) throws SocketException {
		IpCamStandIn camera = new IpCamStandIn(deviceId, name, mac, port);
		CAMERAS.add(camera);
		Thread thread = new Thread(camera, "ipcam stand-in " + deviceId);
		thread.setDaemon(true);
		thread.start();
		return camera;
	}

	public static synchronized List<IpCamStandIn> cameras() {
		return new ArrayList<IpCamStandIn>(CAMERAS);
	}

	public static synchronized IpCamStandIn find(String deviceId) {
		for (IpCamStandIn camera : CAMERAS) {
			if (camera.deviceId.equals(deviceId)) {
				return camera;
			}
		}
		return null;
	}

	public void stop() {
		synchronized (IpCamStandIn.class) {
			CAMERAS.remove(this);
		}
		this.socket.close();
	}

	public String getAddress() {
		return "127.0.0.1";
	}

	public int getPort() {
		return this.socket.getLocalPort();
	}

	/** One JPEG picture at the current resolution. */
	public synchronized byte[] nextFrame() {
		int width = this.resolution == 3 ? 640 : this.resolution == 4 ? 160 : 320;
		int height = width * 3 / 4;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(30, 60, 90));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.ORANGE);
		g.fillRect((this.frameNumber * 8) % width, 0, width / 8, height);
		g.dispose();
		this.frameNumber++;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[512];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (!this.socket.isClosed()) {
			try {
				packet.setLength(buffer.length);
				this.socket.receive(packet);
				String[] words = new String(packet.getData(), 0, packet.getLength(), "US-ASCII").split(" ");
				InetAddress from = packet.getAddress();
				int fromPort = packet.getPort();
				if (words[0].equals("PROBE")) {
					byte[] here = "HERE".getBytes("US-ASCII");
					this.socket.send(new DatagramPacket(here, here.length, from, fromPort));
				} else if (words[0].equals("PLAY") && words.length > 2) {
					this.framesWanted = Integer.parseInt(words[2]);
					sendFrames(from, fromPort);
				} else if (words[0].equals("STOP")) {
					this.framesWanted = 0;
				}
			} catch (IOException e) {
				return;
			} catch (RuntimeException e) {
				// a malformed request is dropped
			}
		}
	}

	private void sendFrames(final InetAddress to, final int port) {
		Thread sender = new Thread("ipcam stand-in frames") {
			@Override
			public void run() {
				try {
					while (framesWanted > 0 && !socket.isClosed()) {
						framesWanted--;
						sendFrame(nextFrame(), to, port);
						Thread.sleep(100);
					}
				} catch (Exception e) {
					// the socket closed or the receiver went away
				}
			}
		};
		sender.setDaemon(true);
		sender.start();
	}

	private synchronized void sendFrame(byte[] jpeg, InetAddress to, int port) throws IOException {
		int timestamp = (int) (System.nanoTime() / 11111);
		for (int offset = 0; offset < jpeg.length; offset += 1400) {
			int len = Math.min(1400, jpeg.length - offset);
			boolean last = offset + len == jpeg.length;
			byte[] p = new byte[20 + len];
			p[0] = (byte) 0x80;
			p[1] = (byte) (26 | (last ? 0x80 : 0));
			p[2] = (byte) (this.sequence >> 8);
			p[3] = (byte) this.sequence++;
			p[4] = (byte) (timestamp >> 24);
			p[5] = (byte) (timestamp >> 16);
			p[6] = (byte) (timestamp >> 8);
			p[7] = (byte) timestamp;
			// The SSRC is always 1 and the sequence starts at 0, whereas RFC 3550 has both chosen
			// at random.
			p[11] = 1;
			p[13] = (byte) (offset >> 16);
			p[14] = (byte) (offset >> 8);
			p[15] = (byte) offset;
			// Type 1, Q 255 and the size of 40 by 30 blocks (320 by 240) are fixed whatever the
			// resolution. RFC 2435 strips the JFIF headers and, for Q of 128 or more, adds a
			// quantization table header to the first packet; here the whole JFIF file is sliced
			// and no such header is sent.
			p[16] = 1;
			p[17] = (byte) 255;
			p[18] = (byte) 40;
			p[19] = (byte) 30;
			System.arraycopy(jpeg, offset, p, 20, len);
			this.socket.send(new DatagramPacket(p, p.length, to, port));
		}
	}
}
