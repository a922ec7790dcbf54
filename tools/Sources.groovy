// Sources.groovy - run by gmavenplus (app.pom.xml, phase generate-sources), before aapt.
// The first commit's sources stay where they are (src/main/java). Those that do not compile yet are
// listed in tools/not-built.txt (one path a line, relative to the project; # starts a comment); this
// script links every other source file into target/src-built, which kotlinc and javac compile, and
// adds stubs/src/main/java (stand-ins for SDKs that no registry serves) and, for the tests,
// stubs/backend (the backend replacement).
import java.nio.file.Files

File base = project.basedir
File src = new File(base, 'src/main/java')
File out = new File(project.build.directory, 'src-built')
def skip = new File(base, 'tools/not-built.txt').readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set
out.deleteDir(); out.mkdirs()
int n = 0
src.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    String rel = base.toPath().relativize(f.toPath()).toString()
    if (!(f.name.endsWith('.kt') || f.name.endsWith('.java')) || rel in skip) return
    File link = new File(out, src.toPath().relativize(f.toPath()).toString())
    link.parentFile.mkdirs()
    Files.createSymbolicLink(link.toPath(), f.toPath()); n++
}
project.addCompileSourceRoot(new File(base, 'stubs/src/main/java').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/backend').path)
println "[sources] ${n} source files built, ${skip.size()} left out (tools/not-built.txt)"
