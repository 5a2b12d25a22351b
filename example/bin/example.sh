#!/bin/sh
cat "$(dirname "$0")/../lib/example.txt"
