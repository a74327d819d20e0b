#!/usr/bin/env bash
# Makes the data of the Windows personal store stand-in (host.WindowsMyProvider): the PKCS#12 file
# target/host/windows-my.p12 (password changeit) with two RSA keys whose certificates are valid now,
# signer1 and signer2, and one whose certificate has expired, expired.
set -e
cd "$(dirname "$0")/.."
store=target/host/windows-my.p12
mkdir -p target/host
rm -f $store
key() {
    keytool -genkeypair -keystore $store -storetype PKCS12 -storepass changeit -keyalg RSA -keysize 2048 -alias "$@"
}
key signer1 -dname "CN=Nguyen Van A, O=Security, C=VN" -validity 365
key signer2 -dname "CN=Tran Thi B, O=Security, C=VN" -validity 365
key expired -dname "CN=Le Van C, O=Security, C=VN" -startdate -2y -validity 30
