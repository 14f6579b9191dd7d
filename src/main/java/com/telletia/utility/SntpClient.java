package com.telletia.utility;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time over UDP (SNTP, RFC 4330). After a successful requestTime, the
 * current time is getNtpTime() + SystemClock.elapsedRealtime() - getNtpTimeReference().
 */
public class SntpClient {

	private static final int NTP_PORT = 123;
	private static final int PACKET_SIZE = 48;
	/** Version 3, mode 3 (client). */
	private static final byte CLIENT_HEADER = (3 << 3) | 3;
	/** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
	private static final long EPOCH_OFFSET_SECONDS = 2208988800L;

	private long ntpTime;
	private long ntpTimeReference;

	/**
	 * Returns false when the host cannot be resolved, does not answer within timeoutMs, or answers
	 * with an unusable packet.
	 */
	public boolean requestTime(String host, int timeoutMs) {
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeoutMs);

			byte[] buffer = new byte[PACKET_SIZE];
			buffer[0] = CLIENT_HEADER;
			long sentTime = System.currentTimeMillis();
			long sentTicks = SystemClock.elapsedRealtime();
			writeTimestamp(buffer, 40, sentTime);
			socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

			DatagramPacket reply = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
			socket.receive(reply);
			long receivedTicks = SystemClock.elapsedRealtime();
			long receivedTime = sentTime + (receivedTicks - sentTicks);
			byte[] data = reply.getData();
			if (reply.getLength() < PACKET_SIZE) {
				return false;
			}
			int mode = data[0] & 0x7;
			int leap = (data[0] >> 6) & 0x3;
			int stratum = data[1] & 0xff;
			if ((mode != 4 && mode != 5) || leap == 3 || stratum == 0 || stratum > 15) {
				return false;
			}
			// The server echoes our transmit timestamp as its originate timestamp.
			for (int i = 0; i < 8; i++) {
				if (data[24 + i] != buffer[40 + i]) {
					return false;
				}
			}
			long serverReceive = readTimestamp(data, 32);
			long serverTransmit = readTimestamp(data, 40);
			if (serverTransmit == 0) {
				return false;
			}
			// Clock offset as in RFC 4330 section 5.
			long offset = ((serverReceive - sentTime) + (serverTransmit - receivedTime)) / 2;
			ntpTime = receivedTime + offset;
			ntpTimeReference = receivedTicks;
			return true;
		} catch (IOException e) {
			android.util.Log.d("SntpClient", "request failed: " + e);
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/** Server time in ms since 1970 at the moment given by getNtpTimeReference(). */
	public long getNtpTime() {
		return ntpTime;
	}

	/** SystemClock.elapsedRealtime() at which the reply arrived. */
	public long getNtpTimeReference() {
		return ntpTimeReference;
	}

	/** Reads a 64-bit NTP timestamp as ms since 1970; an all-zero timestamp reads as 0. */
	private static long readTimestamp(byte[] data, int offset) {
		long seconds = readUnsigned32(data, offset);
		long fraction = readUnsigned32(data, offset + 4);
		if (seconds == 0 && fraction == 0) {
			return 0;
		}
		return (seconds - EPOCH_OFFSET_SECONDS) * 1000 + (fraction * 1000L >>> 32);
	}

	private static long readUnsigned32(byte[] data, int offset) {
		return ((data[offset] & 0xffL) << 24) | ((data[offset + 1] & 0xffL) << 16)
				| ((data[offset + 2] & 0xffL) << 8) | (data[offset + 3] & 0xffL);
	}

	/** Writes ms since 1970 as a 64-bit NTP timestamp. */
	private static void writeTimestamp(byte[] data, int offset, long millis) {
		long seconds = millis / 1000 + EPOCH_OFFSET_SECONDS;
		long fraction = ((millis % 1000) << 32) / 1000;
		for (int i = 3; i >= 0; i--) {
			data[offset + i] = (byte) seconds;
			seconds >>>= 8;
			data[offset + 4 + i] = (byte) fraction;
			fraction >>>= 8;
		}
	}
}
