#!/usr/bin/env bash
# Makes the stand-in of the ST3 USB token: a SoftHSM2 token labelled "ST3 Token", user PIN 12345678,
# holding an RSA key with its certificate (CN=Token Signer), and links
# <windir>\system32\<first name of "lib"> to libsofthsm2.so, with windir=target/host/win (on Linux
# that path is one file name in target/host, backslashes included).
set -e
cd "$(dirname "$0")/.."
dir=$PWD/target/host
export SOFTHSM2_CONF=$dir/softhsm2.conf
rm -rf "$dir/tokens" "$dir"/win\\*
mkdir -p "$dir/tokens"
echo "directories.tokendir = $dir/tokens" > "$SOFTHSM2_CONF"
softhsm2-util --init-token --free --label "ST3 Token" --so-pin 87654321 --pin 12345678
printf 'name=SoftHSM\nlibrary=/usr/lib/softhsm/libsofthsm2.so\nslotListIndex=0\n' > "$dir/pkcs11.cfg"
keytool -genkeypair -keystore NONE -storetype PKCS11 -providerClass sun.security.pkcs11.SunPKCS11 \
    -providerArg "$dir/pkcs11.cfg" -storepass 12345678 -alias token -keyalg RSA -keysize 2048 \
    -dname "CN=Token Signer, O=Security, C=VN" -validity 365
lib=$(sed -n 's/^lib=//p' src/main/resources/com/zalvevia/resource/Properties.properties | cut -d';' -f1)
ln -s /usr/lib/softhsm/libsofthsm2.so "$dir/win\\system32\\$lib"
