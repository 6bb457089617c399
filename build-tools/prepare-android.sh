#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the
# resource table with Debian's aapt, and builds the native stand-ins under stubs/native.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/aar" "$target/aar-res" "$target/generated-sources/r" "$target/native"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/classes" && jar xf "../../$dir/classes.jar")
        fi
    fi
    # material: only its colour utilities are used; its widgets' res would need appcompat's.
    if [ "${name%-*}" != material ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$target/aar-res/$name"
        if [ ! -d "$res" ]; then
            # This aapt is older than the AARs: rewrite what it cannot read.
            cp -r "$dir/res" "$res"
            find "$res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/android:lStar/d' {} +
        fi
        res_args+=(-S "$res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "com.kyant.jade:${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in stubs/native/*.c; do
    [ -e "$src" ] || continue
    out="$target/native/lib$(basename "$src" .c).so"
    if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
        gcc -shared -fPIC -O2 -o "$out" "$src" -I"$java_home/include" -I"$java_home/include/linux"
    fi
done
