#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, and creates the database
# and user that the example and the tests connect with. Safe to run again.
set -e
[ "$(id -u)" = 0 ] || sudo=sudo
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	$sudo apt-get update
	DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y mariadb-server
fi
if ! $sudo mariadb-admin ping >/dev/null 2>&1; then
	$sudo service mariadb start
fi
for i in $(seq 30); do
	$sudo mariadb-admin ping >/dev/null 2>&1 && break
	sleep 1
done
$sudo mariadb -e "CREATE DATABASE IF NOT EXISTS upage;
	CREATE USER IF NOT EXISTS 'upage'@'localhost' IDENTIFIED BY 'upage';
	GRANT ALL ON upage.* TO 'upage'@'localhost';"
