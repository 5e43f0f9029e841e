#!/bin/bash
# Sets up what stands in for the card hardware here (run as root; safe to run again):
# pcscd with vsmartcard's virtual readers, SoftHSM2 linked as the AKIS PKCS#11
# library /usr/lib/libakisp11.so with one token (stubs/token.sh), and the
# stand-in AKIS card (stubs/akis_card.py) in the first reader.
set -e
here=$(cd "$(dirname "$0")" && pwd)
packages="pcscd vsmartcard-vpcd softhsm2 opensc openssl xvfb xauth maven openjdk-17-jdk-headless python3 procps"
if ! dpkg -s $packages >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $packages >/dev/null
fi
ln -sf /usr/lib/softhsm/libsofthsm2.so /usr/lib/libakisp11.so
bash "$here/token.sh"
if ! pgrep -x pcscd >/dev/null; then
	pcscd
	sleep 1
fi
# the card ends at once when vpcd does not listen yet: tried again
for try in 1 2 3 4 5; do
	pgrep -f akis_card.py >/dev/null && break
	setsid python3 "$here/akis_card.py" >/dev/null 2>&1 < /dev/null &
	sleep 1
done
