#!/usr/bin/env bash
# Starts all the app needs on this machine: PostgreSQL, the Parse server on 127.0.0.1:1337/parse,
# the Places stand-in on 127.0.0.1:1338,
# and the tools that build the app's resources (aapt, android-framework-res). Installs what is
# missing; does nothing for what already runs.
set -euo pipefail
cd "$(dirname "$0")"

need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
[ -x /usr/lib/postgresql/15/bin/postgres ] || need+=(postgresql)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi

pg_ctlcluster 15 main start 2>/dev/null || pg_ctlcluster 15 main status >/dev/null
for i in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='privotor'\"" | grep -q 1 \
  || su postgres -c "psql -c \"CREATE ROLE privotor LOGIN PASSWORD 'privotor'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='privotor'\"" | grep -q 1 \
  || su postgres -c "createdb -O privotor privotor"

health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$health" >/dev/null; then
  [ -d node_modules ] || npm ci --no-audit --no-fund
  mkdir -p /var/lib/privotor
  nohup node index.js >/var/lib/privotor/server.log 2>&1 &
  for i in $(seq 60); do curl -sf "$health" >/dev/null && break; sleep 1; done
  curl -sf "$health" >/dev/null || { cat /var/lib/privotor/server.log; exit 1; }
fi
node seed.js

# the stand-in for the Google Places web service
places=http://127.0.0.1:1338/maps/api/place/nearbysearch/json
if ! curl -sf "$places" >/dev/null; then
  nohup node ../stubs/places/server.js >/var/lib/privotor/places.log 2>&1 &
  for i in $(seq 30); do curl -sf "$places" >/dev/null && break; sleep 1; done
  curl -sf "$places" >/dev/null || { cat /var/lib/privotor/places.log; exit 1; }
fi
echo "Parse server answers on http://127.0.0.1:1337/parse"
