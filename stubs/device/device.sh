# Device stand-in, shared part: not a real Android device. The scripts beside it (su, pm, am,
# reboot) answer as a device would and record every call in $DEVICE_STUB_DIR/commands.log.
DEVICE_STUB_DIR="${DEVICE_STUB_DIR:-${TMPDIR:-/tmp}/device-stub}"
mkdir -p "$DEVICE_STUB_DIR"
touch "$DEVICE_STUB_DIR/packages"
record() { echo "$*" >> "$DEVICE_STUB_DIR/commands.log"; }
