#!/usr/bin/env python3
# Stand-in for an AKIS smart card (not the real card): connects to the vpcd
# virtual reader driver of pcscd and answers as a card would. Power and ATR
# requests get the AKIS v1.0 ATR, every command APDU gets 6D 00 (not supported).
# Ending this process takes the card out of the reader.
#
#   python3 stubs/akis_card.py [ATR in hex [vpcd port]]
#   port 35963 is the first virtual reader, 35964 the second
import socket
import struct
import sys

AKIS_ATR = "3BBA11008131FE4D55454B41452056312E30AE"


def receive(sock, size):
	data = b""
	while len(data) < size:
		part = sock.recv(size - len(data))
		if not part:
			raise EOFError
		data += part
	return data


def send(sock, payload):
	sock.sendall(struct.pack(">H", len(payload)) + payload)


def main():
	atr = bytes.fromhex(sys.argv[1] if len(sys.argv) > 1 else AKIS_ATR)
	port = int(sys.argv[2]) if len(sys.argv) > 2 else 35963
	sock = socket.create_connection(("localhost", port))
	try:
		while True:
			(size,) = struct.unpack(">H", receive(sock, 2))
			payload = receive(sock, size)
			if len(payload) == 1:
				# 0 kapat, 1 aç, 2 sıfırla: cevap yok; 4 ATR ister
				if payload[0] == 4:
					send(sock, atr)
			else:
				send(sock, b"\x6d\x00")
	except EOFError:
		pass


if __name__ == "__main__":
	main()
