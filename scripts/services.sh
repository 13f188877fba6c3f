#!/usr/bin/env bash
# Installs what is missing and starts everything DMS needs on this machine:
# MariaDB (db/user dms/dms), Redis, and the launcher jar (Kafka on 127.0.0.1:9092, MongoDB stand-in on 127.0.0.1:27017).
# Safe to run again: whatever already answers is left alone.
set -e
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
JAR="$ROOT/stubs/launcher/target/launcher-1.0.0.jar"
LOG=/tmp/dms-launcher.log

# wait_for SECONDS WHAT COMMAND... : retry COMMAND once a second until it succeeds or time runs out
wait_for() {
    local secs=$1 what=$2; shift 2
    for ((i = 0; i < secs; i++)); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
    echo "services.sh: $what did not answer within ${secs}s" >&2
    return 1
}
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
redis_up() { [ "$(redis-cli ping 2>/dev/null)" = PONG ]; }

# 1. packages
missing=()
for p in mariadb-server redis-server kcat; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y "${missing[@]}"
fi

# 2. MariaDB
if ! mysqladmin ping >/dev/null 2>&1; then
    if [ -x /etc/init.d/mariadb ]; then
        /etc/init.d/mariadb start
    else
        mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
        nohup mysqld_safe >/dev/null 2>&1 &
    fi
fi
wait_for 60 "MariaDB" mysqladmin ping
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS dms CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'dms'@'localhost' IDENTIFIED BY 'dms';
CREATE USER IF NOT EXISTS 'dms'@'127.0.0.1' IDENTIFIED BY 'dms';
GRANT ALL PRIVILEGES ON dms.* TO 'dms'@'localhost';
GRANT ALL PRIVILEGES ON dms.* TO 'dms'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB: up, database dms, user dms/dms"

# 3. Redis
if ! redis_up; then
    (cd /tmp && redis-server --daemonize yes --bind 127.0.0.1 --logfile /tmp/dms-redis.log)
fi
wait_for 30 "Redis" redis_up
echo "Redis: up on 127.0.0.1:6379"

# 4. Kafka + MongoDB stand-in (the launcher jar)
if ! { port_open 9092 && port_open 27017; }; then
    if [ ! -f "$JAR" ]; then
        (cd "$ROOT" && mvn -q -f stubs/launcher/pom.xml package -DskipTests)
    fi
    cp "$JAR" /tmp/dms-launcher.jar  # run a copy: a later build may rewrite the jar under the running JVM
    nohup java -jar /tmp/dms-launcher.jar >"$LOG" 2>&1 &
    pid=$!
    for ((i = 0; i < 120; i++)); do  # until both ports answer, the launcher dies, or 120 s pass
        if { port_open 9092 && port_open 27017; } || ! kill -0 "$pid" 2>/dev/null; then break; fi
        sleep 1
    done
    if ! { port_open 9092 && port_open 27017; }; then
        echo "services.sh: Kafka (9092) and MongoDB (27017) did not come up; last lines of $LOG (stack frames left out):" >&2
        grep -v '^\s*at ' "$LOG" | tail -n 20 >&2
        exit 1
    fi
fi
echo "Kafka: up on 127.0.0.1:9092; MongoDB stand-in: up on 127.0.0.1:27017 (launcher log: $LOG)"
