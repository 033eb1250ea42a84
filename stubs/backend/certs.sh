#!/bin/bash
# Remakes the server stand-in's key pair (stubs/backend/server.p12, password changeit), the app's trust
# store src/main/res/raw/certs.bks (BKS, password 123456, as HttpClientFactory opens it), for server.example
# and api.backend.example, and the device's trust store stubs/backend/truststore.p12 (password changeit,
# set in the build's test settings) that lets the device's default HTTPS (Picasso's loads) trust the server.
# Needs the JDK's keytool and BouncyCastle's jar from ~/.m2. Run from anywhere.
set -e
cd "$(dirname "$0")/../.."
P12=stubs/backend/server.p12 BKS=src/main/res/raw/certs.bks TRUST=stubs/backend/truststore.p12 CER=$(mktemp)
trap 'rm -f "$CER"' EXIT
rm -f "$P12" "$BKS" "$TRUST"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=server.example" \
  -ext "SAN=dns:server.example,dns:api.backend.example" -keystore "$P12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$P12" -storepass changeit -rfc -file "$CER"
BC=$(find ~/.m2/repository/org/bouncycastle -name "bcprov-jdk18on-*.jar" | head -1)
keytool -importcert -noprompt -alias server -file "$CER" -keystore "$BKS" -storetype BKS -storepass 123456 \
  -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BC"
keytool -importcert -noprompt -alias server -file "$CER" -keystore "$TRUST" -storetype PKCS12 -storepass changeit
