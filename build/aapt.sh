#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths
# (main AARs: target/classes, Robolectric's test AARs: target/test-classes) and makes R and
# target/resources.ap_ with Debian's aapt from the app's and the AARs' resources.
set -e
target=$1
framework=$2
res=()
packages=()
for kind in main test; do
	if [ $kind = main ]; then classes=$target/classes; else classes=$target/test-classes; fi
	mkdir -p "$classes"
	for aar in "$target"/aars/$kind/*.aar; do
		[ -e "$aar" ] || continue
		dir=$target/aars/unpacked/$(basename "$aar" .aar)
		rm -rf "$dir"
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
		done
		if [ $kind = main ]; then
			[ -d "$dir/res" ] && res+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res "${res[@]}" -A src/main/assets \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
