#!/bin/bash
# Stand-in for the content of an issued AKIS card (not the real card): a SoftHSM2
# token, PIN 123456, PUK (SO PIN) 12345678, holding an RSA key pair, its X.509
# certificate (same CKA_ID) and a secret key.
#   bash stubs/token.sh          into SoftHSM2's own store, when it has no token yet
#   bash stubs/token.sh FOLDER   a new token in FOLDER with its FOLDER/softhsm2.conf (tests)
set -e
if [ -n "$1" ]; then
	rm -rf "$1"
	mkdir -p "$1/tokens"
	printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\n' "$(cd "$1" && pwd)" > "$1/softhsm2.conf"
	export SOFTHSM2_CONF="$1/softhsm2.conf"
elif softhsm2-util --show-slots | grep -q 'Initialized: *yes'; then
	exit 0
fi
softhsm2-util --init-token --free --label AKIS --pin 123456 --so-pin 12345678 >/dev/null
work=$(mktemp -d)
cd "$work"
openssl req -x509 -newkey rsa:2048 -nodes -keyout key.pem -out cert.pem -days 3650 -subj "/C=TR/O=AKIA/CN=AKIA Test" \
	-addext keyUsage=critical,digitalSignature,nonRepudiation 2>/dev/null
openssl pkey -in key.pem -outform der -out key.der
openssl pkey -in key.pem -pubout -outform der -out pub.der
openssl x509 -in cert.pem -outform der -out cert.der
p11="pkcs11-tool --module /usr/lib/softhsm/libsofthsm2.so --login --pin 123456"
$p11 --write-object key.der --type privkey --id 01 --label AKIS >/dev/null 2>&1
$p11 --write-object pub.der --type pubkey --id 01 --label AKIS >/dev/null 2>&1
$p11 --write-object cert.der --type cert --id 01 --label AKIS >/dev/null 2>&1
$p11 --keygen --key-type AES:16 --id 11 --label "AKIS secret" >/dev/null 2>&1
rm -rf "$work"
