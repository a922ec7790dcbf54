// AndroidLibs.groovy - run by gmavenplus inside Maven (android-libs/pom.xml, phase generate-resources).
//
// Maven alone cannot use Android libraries:
//  * it puts no .aar on a class path, and POMs name AAR-only artifacts without <type>, so Maven
//    looks for a .jar that does not exist (androidx.graphics:graphics-path:jar);
//  * AndroidX POMs use exact ranges ([1.13.0]) that make Maven's nearest-wins resolution fail
//    ("Could not resolve version conflict"), and some name versions this mirror does not serve;
//  * Kotlin Multiplatform roots (coil3, JetBrains Compose) reach their Android artifact only
//    through Gradle module metadata (.module), not through their POM.
//
// This script resolves the libraries listed in the never-activated profile 'android-libs' of
// android-libs/pom.xml like Gradle does: highest version wins; BOM imports and the POMs' own
// <dependencyManagement> (AndroidX's "same version" constraints) raise versions; entries written
// in <dependencyManagement> of android-libs/pom.xml itself are strict pins; KMP roots follow
// their .module. Then:
//  * for every AAR: writes its classes.jar (and libs/*.jar) into the local Maven repository as
//    <g>:<a>:<v>:jar:aar-classes (aar-libs-<name>), unpacks res/, R.txt and AndroidManifest.xml
//    under android-libs/target/aar/ (aapt v1 cannot read aapt2's <id name=".."/>: rewritten);
//  * writes two flat POMs into the local repository, <groupId>:<artifactId>-main:<version>:pom and
//    <groupId>:<artifactId>-test:<version>:pom: every resolved jar (exclusions *:*); the app
//    depends on them;
//  * writes target/res-packages.txt and target/manifests.txt ("package<TAB>path<TAB>main|test")
//    for tools/AndroidResources.groovy; target/libraries.txt lists
//    what was resolved (scope, kind: aar | aar-empty (a KMP root or .ktx shell without classes) |
//    jar | kmp-metadata | pom | jar-dropped, coordinates, [Android package, res]);
//    target/classpath-{main,test}.txt the jars.
// Options (Maven properties): -Dandroid.libs.why=group:artifact prints how a library got in.
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.Artifact
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.collection.DependencyGraphTransformationContext
import org.eclipse.aether.collection.DependencyGraphTransformer
import org.eclipse.aether.collection.DependencyCollectionContext
import org.eclipse.aether.collection.DependencySelector
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.VersionRangeRequest
import org.eclipse.aether.resolution.VersionRangeResolutionException
import org.eclipse.aether.util.graph.transformer.ChainedDependencyGraphTransformer
import org.eclipse.aether.util.graph.transformer.ConflictResolver
import org.eclipse.aether.util.graph.transformer.JavaDependencyContextRefiner
import org.eclipse.aether.util.graph.transformer.JavaScopeDeriver
import org.eclipse.aether.util.graph.transformer.JavaScopeSelector
import org.eclipse.aether.util.graph.transformer.SimpleOptionalitySelector
import org.eclipse.aether.util.version.GenericVersionScheme

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

/** Gradle-like conflict resolution: the highest version wins, whatever the ranges say. */
class HighestVersionSelector extends ConflictResolver.VersionSelector {
    void selectVersion(ConflictResolver.ConflictContext ctx) {
        def winner = null
        for (def item : ctx.items) {
            if (winner == null) { winner = item; continue }
            int c = item.node.version.compareTo(winner.node.version)
            if (c > 0 || (c == 0 && item.depth < winner.depth)) winner = item
        }
        ctx.winner = winner
    }
}

/** POMs name the same library as jar here and aar there: make them one conflict group. */
class AarAsJarTransformer implements DependencyGraphTransformer {
    DependencyNode transformGraph(DependencyNode root, DependencyGraphTransformationContext ctx) {
        def seen = Collections.newSetFromMap(new IdentityHashMap())
        def stack = new ArrayDeque<DependencyNode>([root])
        while (!stack.isEmpty()) {
            DependencyNode n = stack.pop()
            if (!seen.add(n)) continue
            def a = n.artifact
            if (a != null && a.extension == 'aar') {
                n.artifact = new DefaultArtifact(a.groupId, a.artifactId, a.classifier, 'jar', a.version,
                        a.properties + ['android.aar': 'true'], a.file)
            }
            stack.addAll(n.children)
        }
        root
    }
}

/** Drops the POM dependencies of Kotlin Multiplatform root modules: Gradle uses their module
 *  metadata instead, and so do we (their Android/JVM variant is added as a library of its own). */
class PruneKmpRootsSelector implements DependencySelector {
    final DependencySelector delegate; final Set<String> pruned; final boolean prune
    PruneKmpRootsSelector(DependencySelector delegate, Set<String> pruned, boolean prune) {
        this.delegate = delegate; this.pruned = pruned; this.prune = prune
    }
    boolean selectDependency(Dependency d) { !prune && delegate.selectDependency(d) }
    DependencySelector deriveChildSelector(DependencyCollectionContext ctx) {
        def a = ctx.dependency?.artifact
        boolean p = a != null && pruned.contains(a.groupId + ':' + a.artifactId + ':' + a.version)
        def child = delegate.deriveChildSelector(ctx)
        (child.is(delegate) && p == prune) ? this : new PruneKmpRootsSelector(child, pruned, p)
    }
    boolean equals(Object o) { o instanceof PruneKmpRootsSelector && o.delegate == delegate && o.prune == prune && o.pruned.is(pruned) }
    int hashCode() { delegate.hashCode() * 31 + (prune ? 1 : 0) }
}

def log = { String s -> println "[android-libs] " + s }
// gmavenplus binds each <property> as a script variable; unset Maven properties arrive as "${...}"
def opt = { String k -> binding.hasVariable(k) && !binding.getVariable(k)?.toString()?.startsWith('${') ? binding.getVariable(k)?.toString() : null }
String profileId = opt('profile') ?: 'android-libs'
boolean verbose = Boolean.parseBoolean(opt('verbose') ?: 'false')

RepositorySystem system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = new ChainedDependencyGraphTransformer(
        new AarAsJarTransformer(),
        new ConflictResolver(new HighestVersionSelector(), new JavaScopeSelector(),
                new SimpleOptionalitySelector(), new JavaScopeDeriver()),
        new JavaDependencyContextRefiner())
Set<String> prunedKmpRoots = Collections.synchronizedSet(new HashSet<String>())
repoSession.dependencySelector = new PruneKmpRootsSelector(repoSession.dependencySelector, prunedKmpRoots, false)
def repos = project.remoteProjectRepositories
def lrm = repoSession.localRepositoryManager
File localRepo = lrm.repository.basedir

// ---- roots, strict versions, constraints ---------------------------------------------
def interp = { String s ->
    if (s == null) return null
    s.replaceAll(/\$\{([^}]+)\}/) { all, k ->
        k == 'project.version' ? project.version : (project.properties.getProperty(k) ?: all)
    }
}
def ext = { String type -> (type == null || type == 'jar' || type == 'test-jar' || type == 'bundle') ? 'jar' : type }
def scheme = new GenericVersionScheme()
def newer = { String a, String b -> scheme.parseVersion(a).compareTo(scheme.parseVersion(b)) > 0 }
def exact = { String v -> v == null ? null : (v ==~ /\[([^,\]]+)(,\1)?\]/ ? v.replaceAll(/\[([^,\]]+).*\]/, '$1') : (v.contains('[') || v.contains('(') || v.contains('$') ? null : v)) }
def ga = { String g, String a -> "${g}:${a}".toString() }

def effectiveManaged = project.dependencyManagement?.dependencies ?: []
// strict pins: the non-import entries that this pom itself writes in <dependencyManagement>
def strictKeys = (project.originalModel.dependencyManagement?.dependencies ?: []).findAll { it.scope != 'import' }
        .collect { ga(interp(it.groupId), interp(it.artifactId)) } as Set
def strict = effectiveManaged.findAll { ga(it.groupId, it.artifactId) in strictKeys }
// constraints: BOM entries, and the <dependencyManagement> of every resolved library's own POM (AndroidX
// writes its Gradle constraints there: "all lifecycle modules at the same version"); like Gradle they can
// only raise the version of a library that is in the graph.
def constraints = [:]   // "g:a" -> highest version named
def addConstraint = { String k, String v -> v = exact(v); if (v && (!constraints[k] || newer(v, constraints[k]))) constraints[k] = v }
effectiveManaged.findAll { !(ga(it.groupId, it.artifactId) in strictKeys) }.each { addConstraint(ga(it.groupId, it.artifactId), it.version) }

def profile = project.originalModel.profiles.find { it.id == profileId }
if (profile == null) throw new IllegalStateException("no profile '$profileId' in ${project.file}")
def rootSpecs = profile.dependencies.collect { d ->
    String g = interp(d.groupId), a = interp(d.artifactId), cls = interp(d.classifier) ?: ''
    String v = interp(d.version)
    if (!v) v = effectiveManaged.find { it.groupId == g && it.artifactId == a && (it.classifier ?: '') == cls }?.version
    if (!v) throw new IllegalStateException("no version for $g:$a (neither given nor managed)")
    [g: g, a: a, cls: cls, ext: ext(d.type), v: v, scope: d.scope ?: 'compile',
     excl: d.exclusions.collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }]
}
def pins = [:]          // "g:a" -> version raised by a constraint
def pomConstraintsSeen = new HashSet()
def resolve = { Artifact a -> system.resolveArtifact(repoSession, new ArtifactRequest(a, repos, null)).artifact.file }
def pomOf = { Artifact a ->
    system.resolveArtifact(repoSession, new ArtifactRequest(
            new DefaultArtifact(a.groupId, a.artifactId, '', 'pom', a.version), repos, null)).artifact.file
}

// the <dependencyManagement> entries written in a POM file itself (not inherited)
def pomManaged = { File f ->
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
    def doc = dbf.newDocumentBuilder().parse(f)
    def out = []
    def dms = doc.documentElement.getElementsByTagName('dependencyManagement')
    for (int i = 0; i < dms.length; i++) {
        def deps = dms.item(i).getElementsByTagName('dependency')
        for (int j = 0; j < deps.length; j++) {
            def e = deps.item(j)
            def text = { String tag -> def l = e.getElementsByTagName(tag); l.length > 0 ? l.item(0).textContent.trim() : null }
            out << [groupId: text('groupId'), artifactId: text('artifactId'), version: text('version'), scope: text('scope')]
        }
    }
    out
}

def collected = null
def selected = [:]          // "g:a" -> version in the current graph
def kmpRedirects = [:]      // "g:a:v" of a KMP root -> its Android/JVM libraries (from its .module)
def kmpRedirectsOf = { Artifact a ->
    String id = "${a.groupId}:${a.artifactId}:${a.version}".toString()
    if (kmpRedirects.containsKey(id)) return kmpRedirects[id]
    kmpRedirects[id] = null
    File pom
    try { pom = pomOf(a) } catch (Exception ignored) { return null }
    String text = pom.getText('UTF-8')
    // AndroidX and kotlinx roots name their -android/-jvm artifact in the POM: nothing to do
    if (!text.contains('published-with-gradle-metadata')) return null
    if (text.contains("<artifactId>${a.artifactId}-android</artifactId>") || text.contains("<artifactId>${a.artifactId}-jvm</artifactId>")) return null
    File module
    try { module = resolve(new DefaultArtifact(a.groupId, a.artifactId, '', 'module', a.version)) } catch (Exception ignored) { return null }
    def variants = new groovy.json.JsonSlurper().parse(module).variants ?: []
    if (!variants.any { it.attributes?.'org.jetbrains.kotlin.platform.type' == 'common' }) return null
    def pick = { String platform ->
        def vs = variants.findAll { v -> v.attributes?.'org.jetbrains.kotlin.platform.type' == platform &&
                v.attributes?.'org.gradle.usage' == 'java-runtime' }
        vs.find { (it.attributes?.'com.android.build.api.attributes.BuildTypeAttr' == 'release') || it.name.toLowerCase().contains('release') } ?: vs[0]
    }
    def variant = pick('androidJvm') ?: pick('jvm')
    // no variant for us, or one whose files are this module's own jar (kotlin-stdlib): a plain library
    if (variant == null || (!variant.'available-at' && variant.files)) return null
    def depsOf = { v -> (v.dependencies ?: []).findAll { d -> d.attributes?.'org.gradle.category' != 'platform' }
            .collect { d -> [g: d.group, a: d.module, v: d.version?.strictly ?: d.version?.requires ?: d.version?.prefers] }
            .findAll { it.v } }
    def targets, prune = []
    def at = variant.'available-at'
    if (at && variant.attributes?.'org.jetbrains.kotlin.platform.type' == 'jvm') {
        // no Android variant: the JVM one. Its POM names other -jvm artifacts (desktop ones too), but its
        // .module names the multiplatform roots, which resolve to their Android variants: follow the .module
        targets = [[g: at.group, a: at.module, v: at.version]]
        try {
            def jm = resolve(new DefaultArtifact(at.group, at.module, '', 'module', at.version))
            def jv = (new groovy.json.JsonSlurper().parse(jm).variants ?: []).find { v ->
                v.attributes?.'org.gradle.usage' == 'java-runtime' && v.attributes?.'org.gradle.category' == 'library' }
            if (jv != null) { targets += depsOf(jv); prune << "${at.group}:${at.module}:${at.version}".toString() }
        } catch (Exception ignored) { }
    } else if (at) {
        targets = [[g: at.group, a: at.module, v: at.version]]
    } else {
        targets = depsOf(variant)
    }
    log "${id}: Kotlin Multiplatform root, taking its variant ${variant.name}: ${targets.collect { "${it.g}:${it.a}:${it.v}" }.join(', ') ?: 'nothing'}"
    prunedKmpRoots.addAll(prune)
    kmpRedirects[id] = [variant: variant.name, targets: targets]
}
def activeRedirects = [] as Set
for (int round = 1; ; round++) {
    def extraRoots = []
    activeRedirects.each { String id -> kmpRedirects[id]?.targets?.each { t -> extraRoots << [g: t.g, a: t.a, cls: '', ext: 'jar', v: t.v, scope: t.scope, excl: []] } }
    def roots = (rootSpecs + extraRoots).collect { r ->
        String v = pins[ga(r.g, r.a)] && newer(pins[ga(r.g, r.a)], r.v) ? pins[ga(r.g, r.a)] : r.v
        new Dependency(new DefaultArtifact(r.g, r.a, r.cls, r.ext, v), r.scope, false, r.excl)
    }
    // managed versions, first one wins: strict pins, then versions raised by constraints, then BOMs.
    // (Managing a library also stops Maven from resolving the exact ranges, e.g. [1.5.0], that
    // older POMs name: this mirror may not serve those versions.)
    def managed = []
    def manage = { String g, String a, String cls, String v, List excl ->
        ['jar', 'aar'].each { e -> managed << new Dependency(new DefaultArtifact(g, a, cls ?: '', e, v), null, null, excl ?: []) }
    }
    strict.each { d -> manage(d.groupId, d.artifactId, d.classifier, d.version, d.exclusions.collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }) }
    pins.each { k, v -> def (g, a) = k.split(':'); manage(g, a, '', v, null) }
    effectiveManaged.findAll { !(ga(it.groupId, it.artifactId) in strictKeys) && it.scope != 'import' && exact(it.version) }
            .each { d -> manage(d.groupId, d.artifactId, d.classifier, exact(d.version), null) }
    try {
        collected = system.collectDependencies(repoSession, new CollectRequest(roots, managed, repos))
    } catch (DependencyCollectionException e) {
        // an exact range naming a version that is not served: take the highest version known for that
        // library (selected or constrained so far), else the newest served one, and collect again
        def bad = e.result.exceptions.collectMany { x -> def l = []; for (def c = x; c != null; c = c.cause) l << c; l }
                .findAll { it instanceof VersionRangeResolutionException }
        if (!bad || round >= 15) throw e
        bad.each { VersionRangeResolutionException x ->
            def art = x.result.request.artifact
            String k = ga(art.groupId, art.artifactId)
            String v = [selected[k], constraints[k], pins[k]].findAll { it }.max { scheme.parseVersion(it) }
            if (!v) v = system.resolveVersionRange(repoSession, new VersionRangeRequest(
                    new DefaultArtifact(art.groupId, art.artifactId, art.classifier, art.extension, '[0,)'), repos, null)).highestVersion?.toString()
            if (!v) throw e
            log "round ${round}: ${art} is not served; taking ${v}"
            pins[k] = v
        }
        continue
    }
    selected = [:]
    def redirectsNow = [] as Set
    def stack = new ArrayDeque<DependencyNode>(collected.root.children)
    def seenNodes = Collections.newSetFromMap(new IdentityHashMap())
    while (!stack.isEmpty()) {
        DependencyNode n = stack.pop()
        if (!seenNodes.add(n)) continue
        if (n.artifact != null) {
            def art = n.artifact
            selected[ga(art.groupId, art.artifactId)] = art.version
            String id = "${art.groupId}:${art.artifactId}:${art.version}".toString()
            File pomFile = null
            try { pomFile = pomOf(art) } catch (Exception ignored) { }   // not served: reported later
            if (pomFile != null && pomConstraintsSeen.add(id)) {
                pomManaged(pomFile).each { d ->
                    if (d.scope != 'import') addConstraint(ga(d.groupId, d.artifactId), d.version)
                }
            }
            def r = kmpRedirectsOf(art)
            if (r != null) {
                redirectsNow << id
                prunedKmpRoots << id
                r.targets.each { t -> if (t.scope != 'compile') t.scope = (n.dependency?.scope == 'test') ? 'test' : 'compile' }
            }
        }
        stack.addAll(n.children)
    }
    boolean changed = redirectsNow != activeRedirects
    activeRedirects = redirectsNow
    selected.each { k, v ->
        if (k in strictKeys) return
        String c = constraints[k]
        if (c && newer(c, v) && (!pins[k] || newer(c, pins[k]))) { pins[k] = c; changed = true }
    }
    log "round ${round}: ${selected.size()} libraries, ${pins.size()} raised by constraints, ${activeRedirects.size()} multiplatform roots"
    if (!changed) break
    if (round >= 15) throw new IllegalStateException("versions do not settle: ${pins}")
}

// -Dandroid.libs.why=group:artifact prints how a library got into the graph
String why = opt('why')
if (why) {
    def walkWhy
    walkWhy = { DependencyNode n, List path ->
        def p = path + [n.artifact.toString()]
        if (ga(n.artifact.groupId, n.artifact.artifactId) == why) log "why ${why}: " + p.join(' -> ')
        else if (p.size() < 30) n.children.each { walkWhy(it, p) }
    }
    collected.root.children.each { walkWhy(it, []) }
}

def order = []                       // breadth-first: the app's direct libraries first
def scopes = [:]                     // key -> 'main' or 'test'
def nodes = [:]
def queue = new ArrayDeque<DependencyNode>(collected.root.children)
def seen = Collections.newSetFromMap(new IdentityHashMap())
while (!queue.isEmpty()) {
    DependencyNode n = queue.poll()
    if (n.dependency == null) continue
    def art = n.artifact
    def key = "${art.groupId}:${art.artifactId}:${art.classifier}:${art.extension}"
    String sc = n.dependency.scope in ['test'] ? 'test' : (n.dependency.scope in ['provided', 'system'] ? null : 'main')
    if (sc != null) {
        if (!nodes.containsKey(key)) { nodes[key] = art; order << key; scopes[key] = sc }
        else if (sc == 'main') scopes[key] = 'main'
    }
    if (seen.add(n)) queue.addAll(n.children)
}

// ---- what is each node: jar, AAR, or neither -------------------------------------------
def packagingOf = { Artifact a ->
    def pom
    try { pom = pomOf(a) } catch (Exception e) { return 'jar' }   // no POM: the jar decides
    def m = (pom.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/)
    m.find() ? m.group(1) : 'jar'
}
def hasClasses = { File f ->
    new ZipFile(f).withCloseable { z -> z.entries().any { it.name.endsWith('.class') } }
}
// the jar of a Kotlin Multiplatform root module holds metadata only (*.knm, no classes)
def isKmpMetadata = { File f ->
    new ZipFile(f).withCloseable { z -> !z.entries().any { it.name.endsWith('.class') } &&
            z.entries().any { it.name.endsWith('.knm') || it.name.endsWith('kotlin-project-structure-metadata.json') } }
}
def writeLocal = { String g, String a, String v, String classifier, String extension, Closure<Void> writer ->
    def art = new DefaultArtifact(g, a, classifier, extension, v)
    File f = new File(localRepo, lrm.getPathForLocalArtifact(art))
    f.parentFile.mkdirs()
    writer(f)
    new DefaultArtifact(g, a, classifier, extension, v)
}

File outDir = new File(project.build.directory)
File aarDir = new File(outDir, 'aar')
aarDir.mkdirs()
def entries = []       // [key, scope, artifact-to-list, kind, package, resDir]
order.each { key ->
    Artifact art = nodes[key]
    String sc = scopes[key]
    String packaging = packagingOf(art)
    if (art.getProperty('android.aar', '') == 'true' || packaging == 'aar') {
        File aar = resolve(new DefaultArtifact(art.groupId, art.artifactId, art.classifier, 'aar', art.version))
        String base = "${art.groupId}_${art.artifactId}_${art.version}"
        File dir = new File(aarDir, base)
        File stamp = new File(dir, '.unpacked')
        String pkg = null
        List<Artifact> jars = []
        new ZipFile(aar).withCloseable { z ->
            if (!stamp.isFile() || stamp.lastModified() < aar.lastModified()) {
                dir.deleteDir(); dir.mkdirs()
                z.entries().findAll { !it.directory && (it.name.startsWith('res/') || it.name.startsWith('assets/')
                        || it.name in ['AndroidManifest.xml', 'R.txt', 'classes.jar'] || (it.name.startsWith('libs/') && it.name.endsWith('.jar'))) }
                        .each { e ->
                            File t = new File(dir, e.name)
                            if (!t.toPath().normalize().startsWith(dir.toPath().normalize())) throw new IllegalStateException("${aar}: entry ${e.name} lies outside ${dir}")
                            t.parentFile.mkdirs()
                            z.getInputStream(e).withCloseable { Files.copy(it, t.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                        }
                // aapt v1 does not know aapt2's <id name="x"/> in values files
                if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { File f ->
                    if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
                        String t = f.getText('UTF-8')
                        String t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                                .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item name="$1" type="id"/>')
                        if (t2 != t) f.setText(t2, 'UTF-8')
                    }
                }
                stamp.text = aar.path
            }
        }
        File mf = new File(dir, 'AndroidManifest.xml')
        if (mf.isFile()) { def m = (mf.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/); if (m.find()) pkg = m.group(1) }
        def jarFiles = []
        File cj = new File(dir, 'classes.jar')
        if (cj.isFile() && hasClasses(cj)) jarFiles << ['aar-classes', cj]
        new File(dir, 'libs').listFiles()?.sort { it.name }?.each { lj ->
            jarFiles << ['aar-libs-' + lj.name.replaceAll(/\.jar$/, '').replaceAll(/[^A-Za-z0-9_.-]/, '_'), lj]
        }
        jarFiles.each { pair ->
            String classifier = (art.classifier ? art.classifier + '-' : '') + pair[0]
            jars << writeLocal(art.groupId, art.artifactId, art.version, classifier, 'jar') { File f ->
                if (!f.isFile() || f.length() != pair[1].length() || f.lastModified() < pair[1].lastModified())
                    Files.copy(pair[1].toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }
        File res = new File(dir, 'res')
        boolean hasRes = res.isDirectory() && res.list().length > 0
        entries << [key: key, scope: sc, jars: jars, kind: jars ? 'aar' : 'aar-empty', pkg: pkg, res: hasRes ? res : null,
                    manifest: mf.isFile() ? mf : null, aar: aar]
    } else if (packaging == 'pom') {
        entries << [key: key, scope: sc, jars: [], kind: 'pom']
    } else {
        File jar = resolve(art)
        if (!isKmpMetadata(jar)) entries << [key: key, scope: sc, jars: [art], kind: 'jar', file: jar]
        else entries << [key: key, scope: sc, jars: [], kind: 'kmp-metadata']
    }
}

// a library present both as X-android (an AAR with classes) and X-jvm (a multiplatform module reached
// through different POMs): keep the Android one, as Gradle's variant matching does
def androidNames = entries.findAll { it.kind == 'aar' && nodes[it.key].artifactId.endsWith('-android') }
        .collect { ga(nodes[it.key].groupId, nodes[it.key].artifactId[0..-9]) } as Set
entries.findAll { it.kind == 'jar' }.each { e ->
    def a = nodes[e.key]
    if (a.artifactId.endsWith('-jvm') && ga(a.groupId, a.artifactId[0..-5]) in androidNames) {
        log "leaving out ${a}: its -android variant is in the graph"
        e.kind = 'jar-dropped'; e.jars = []
    }
}

// ---- flat POMs in the local repository ----------------------------------------------------
def pomText = { String aid, List<Artifact> arts ->
    def sb = new StringBuilder()
    sb << '<?xml version="1.0" encoding="UTF-8"?>\n<!-- generated by android-libs/AndroidLibs.groovy: do not edit -->\n'
    sb << '<project xmlns="http://maven.apache.org/POM/4.0.0">\n  <modelVersion>4.0.0</modelVersion>\n'
    sb << "  <groupId>${project.groupId}</groupId>\n  <artifactId>${aid}</artifactId>\n  <version>${project.version}</version>\n  <packaging>pom</packaging>\n  <dependencies>\n"
    arts.each { a ->
        sb << "    <dependency><groupId>${a.groupId}</groupId><artifactId>${a.artifactId}</artifactId><version>${a.version}</version>"
        if (a.classifier) sb << "<classifier>${a.classifier}</classifier>"
        sb << '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'
    }
    sb << '  </dependencies>\n</project>\n'
    sb.toString()
}
def fileOf = { Artifact a -> a.file ?: new File(localRepo, lrm.getPathForLocalArtifact(a)) }
['main', 'test'].each { sc ->
    def arts = entries.findAll { it.scope == sc }.collectMany { it.jars }
    String aid = "${project.artifactId}-${sc}"
    writeLocal(project.groupId, aid, project.version, '', 'pom') { File f -> f.setText(pomText(aid, arts), 'UTF-8') }
    new File(outDir, "classpath-${sc}.txt").setText(arts.collect { fileOf(it).path }.join('\n') + '\n', 'UTF-8')
    log "${project.groupId}:${aid}:${project.version}:pom -> ${arts.size()} jars"
}
// drop unpacked AARs of versions no longer in use
def inUse = entries.findAll { it.aar }.collect { "${nodes[it.key].groupId}_${nodes[it.key].artifactId}_${nodes[it.key].version}".toString() } as Set
aarDir.listFiles().each { if (!(it.name in inUse)) it.deleteDir() }
def withRes = entries.findAll { it.res != null && it.pkg }
new File(outDir, 'res-packages.txt').setText(withRes.collect { "${it.pkg}\t${it.res.path}\t${it.scope}" }.join('\n') + '\n', 'UTF-8')
new File(outDir, 'manifests.txt').setText(entries.findAll { it.manifest }.collect { "${it.pkg}\t${it.manifest.path}\t${it.scope}" }.join('\n') + '\n', 'UTF-8')
def report = entries.collect { e ->
    def a = nodes[e.key]
    String.format('%-5s %-16s %s%s', e.scope, e.kind, "${a.groupId}:${a.artifactId}:${a.version}${a.classifier ? ':' + a.classifier : ''}",
            e.pkg ? "  [${e.pkg}${e.res ? ', res' : ''}]" : '')
}
new File(outDir, 'libraries.txt').setText(report.join('\n') + '\n', 'UTF-8')
log "${entries.count { it.kind == 'aar' }} AARs, ${entries.count { it.kind == 'jar' }} jars, ${withRes.size()} with resources; list in ${new File(outDir, 'libraries.txt')}"
if (verbose) report.each { log it }
