#!/usr/bin/env bash
# Starts the stand-in servers of stubs/ in the background for the tests and the start command (ports 80 and
# 443 need root): DataServer on 127.0.0.1:80, AdServer on 127.0.0.2:443. stubs/hosts points their host names there.
# AdServer's TLS key is made here by keytool, and its certificate goes into target-stubs/truststore.p12,
# which the test JVM trusts (pom.xml). stubs/stop.sh stops them.
set -euo pipefail
cd "$(dirname "$0")/.."
run=target-stubs; mkdir -p $run
if [ ! -f $run/truststore.p12 ]; then
  keytool -genkeypair -alias adserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=gateway.example \
    -ext SAN=dns:gateway.example,dns:devices.example -storetype PKCS12 -keystore $run/adserver.p12 -storepass changeit
  keytool -exportcert -alias adserver -keystore $run/adserver.p12 -storepass changeit -file $run/adserver.cer
  keytool -importcert -noprompt -alias adserver -file $run/adserver.cer -storetype PKCS12 \
    -keystore $run/truststore.p12 -storepass changeit
fi
nohup java stubs/dataserver/DataServer.java stubs/dataserver/data > $run/dataserver.log 2>&1 & echo $! > $run/dataserver.pid
nohup java stubs/adserver/AdServer.java $run/adserver.p12 changeit > $run/adserver.log 2>&1 & echo $! > $run/adserver.pid
for host in 127.0.0.1/80 127.0.0.2/443; do
  for i in $(seq 150); do (exec 3<>/dev/tcp/$host) 2>/dev/null && break; sleep 0.2; done
  (exec 3<>/dev/tcp/$host) 2>/dev/null || { echo "stand-in on $host did not start:"; cat $run/*.log; exit 1; }
done
