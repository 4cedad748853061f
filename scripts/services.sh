#!/usr/bin/env bash
# Installs (Debian's packages) and starts what the servers use on this machine: MariaDB on
# 127.0.0.1:3306 with database `pos` for user pos/pos and every server's schema loaded
# (*/src/main/resources/db/*-schema.sql, then *-procedures.sql, whose statements are separated by
# lines holding only $$), and Redis on 127.0.0.1:6379.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server >/dev/null
fi
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --dir /tmp >/dev/null
if ! mariadb -uroot -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS pos DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'pos'@'localhost' IDENTIFIED BY 'pos';
CREATE USER IF NOT EXISTS 'pos'@'127.0.0.1' IDENTIFIED BY 'pos';
GRANT ALL ON pos.* TO 'pos'@'localhost';
GRANT ALL ON pos.* TO 'pos'@'127.0.0.1';
SQL
for f in $(ls */src/main/resources/db/*-schema.sql 2>/dev/null); do mariadb -uroot pos < "$f"; done
for f in $(ls */src/main/resources/db/*-procedures.sql 2>/dev/null); do
  (echo 'DELIMITER $$'; cat "$f") | mariadb -uroot pos
done
echo "MariaDB ready: database pos on 127.0.0.1:3306 (user pos, password pos); Redis on 127.0.0.1:6379"
