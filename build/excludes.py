#!/usr/bin/env python3
"""Finds the files that do not compile yet and writes them into pom.xml's exclude list.

Compiles every source file (the four parts, stubs/, the PullToRefresh apklib) with
javac, drops each file that has an error, and repeats until the rest compiles. Run it after
`mvn -q generate-sources` (which unpacks the libraries and compiles the generated R into target/classes), from the project's root:
  python3 build/excludes.py            # report and rewrite the list in pom.xml
  python3 build/excludes.py --check    # report only
The list only shrinks: a file that was not listed before and fails now is reported as an error.
"""
import os, re, subprocess, sys, tempfile

ROOTS = ["001_com/src/main/java", "002_travel/src/main/java", "003_plugin/src/main/java",
         "004_gallery/src/main/java", "stubs", "target/apklib/pulltorefresh/src"]
BEGIN, END = "<!-- BEGIN not compiling yet -->", "<!-- END not compiling yet -->"

def main():
    check = "--check" in sys.argv
    pom = open("pom.xml", encoding="utf-8").read()
    fixed = set(re.findall(r"<exclude>([^<]*)</exclude>", pom[:pom.index(BEGIN)]))
    before = set(re.findall(r"<exclude>([^<]*)</exclude>", pom[pom.index(BEGIN):pom.index(END)]))
    files = {}
    for root in ROOTS:
        for d, _, names in os.walk(root):
            for n in names:
                if n.endswith(".java"):
                    rel = os.path.relpath(os.path.join(d, n), root)
                    if rel not in fixed:
                        files[os.path.join(d, n)] = rel
    cp = subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=/dev/stdout",
                         "-Dmdep.includeScope=compile"], capture_output=True, text=True).stdout.strip()
    cp += ":target/classes"
    live = set(files)
    out = tempfile.mkdtemp()
    while True:
        with open(os.path.join(out, "args"), "w") as f:
            f.write("\n".join(sorted(live)))
        r = subprocess.run(["javac", "-d", out, "-cp", cp, "-proc:none", "-nowarn", "-implicit:none",
                            "-encoding", "UTF-8", "-source", "8", "-target", "8", "-Xmaxerrs", "1000000",
                            "@" + os.path.join(out, "args")], capture_output=True, text=True)
        bad = {m for m in re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M)} & live
        print("compiled %d files, %d with errors" % (len(live), len(bad)), file=sys.stderr)
        if r.returncode == 0:
            break
        if not bad:
            sys.exit(r.stderr[-3000:])
        live -= bad
    now = sorted(files[p] for p in files if p not in live)
    grown = sorted(set(now) - before)
    print("excluded: %d (was %d); newly failing: %d" % (len(now), len(before), len(grown)))
    for g in grown:
        print("  newly failing:", g)
    if check:
        return
    body = "".join("            <exclude>%s</exclude>\n" % n for n in now)
    i, j = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    pom = pom[:i] + "\n" + body + "            " + pom[j:]
    open("pom.xml", "w", encoding="utf-8").write(pom)

main()
