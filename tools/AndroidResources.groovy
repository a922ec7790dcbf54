// AndroidResources.groovy - run by gmavenplus in the app's generate-sources phase (see pom.xml).
//
//  1. merges src/main/AndroidManifest.xml with the <application> children of the libraries'
//     manifests (activities, providers, receivers; ${applicationId} replaced) -> target/android/AndroidManifest.xml
//  2. runs aapt (Debian's, v1) on src/main/res + every library's res (app first: it wins),
//     linked against Debian's framework-res.apk (package android-framework-res, API 29)
//     -> target/android/resources.ap_ and R.java for the app package and every library package.
//     Library resources made for newer frameworks that aapt cannot link against API 29 are left
//     out, and only those (see "what API 29 cannot link" below)
//  3. R classes of main libraries -> target/generated-sources/aapt (compile source root),
//     of test-only libraries -> target/generated-test-sources/aapt (test source root)
//  4. writes com/android/tools/test_config.properties (a test resource) so that Robolectric loads
//     the merged manifest and resources.ap_ (binary resources, its default mode)
import java.nio.file.Files
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Element

def log = { String s -> println "[android-res] " + s }
// gmavenplus binds each <property> as a script variable; unset Maven properties arrive as "${...}"
def prop = { String k, String dflt = null -> def v = binding.hasVariable(k) ? binding.getVariable(k) : null; (v == null || v.toString().startsWith('${')) ? dflt : v.toString() }
File base = project.basedir
File manifest = new File(prop('manifest', "${base}/src/main/AndroidManifest.xml"))
File resDir = new File(prop('resDir', "${base}/src/main/res"))
File assetsDir = new File(prop('assetsDir', "${base}/src/main/assets"))
File libsDir = new File(prop('libsDir', "${base}/android-libs/target"))
String aapt = prop('aapt', 'aapt')
File out = new File(project.build.directory, 'android')
File genMain = new File(project.build.directory, 'generated-sources/aapt')
File genTest = new File(project.build.directory, 'generated-test-sources/aapt')
File testRes = new File(project.build.directory, 'generated-test-resources/android')
// the framework resources aapt links against (-I): Debian's, -Dandroid.framework.res=... to change
File frameworkRes = new File(prop('frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
if (!frameworkRes.isFile()) throw new IllegalStateException("${frameworkRes} is missing: apt-get install android-framework-res")

// libraries: package, res dir, scope ('main'/'test'), manifest
def libs = new File(libsDir, 'manifests.txt').readLines().findAll { it.trim() }.collect { l ->
    def p = l.split('\t'); [pkg: p[0], manifest: new File(p[1]), scope: p[2]] }
def resLibs = new File(libsDir, 'res-packages.txt').readLines().findAll { it.trim() }.collect { l ->
    def p = l.split('\t'); [pkg: p[0], res: new File(p[1]), scope: p[2]] }

// ---- 1. manifest merge -------------------------------------------------------------------
String ANDROID = 'http://schemas.android.com/apk/res/android'
String TOOLS = 'http://schemas.android.com/tools'
def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def doc = dbf.newDocumentBuilder().parse(manifest)
Element root = doc.documentElement
String pkg = root.getAttribute('package')
Element app = (Element) root.getElementsByTagName('application').item(0)
if (app == null) { app = doc.createElement('application'); root.appendChild(app) }
def childrenOf = { Element e -> (0..<e.childNodes.length).collect { e.childNodes.item(it) }.findAll { it instanceof Element } }
def nameOf = { Element e -> e.getAttributeNS(ANDROID, 'name') }
def stripTools = null
stripTools = { Element e ->
    (0..<e.attributes.length).collect { e.attributes.item(it) }.findAll { it.namespaceURI == TOOLS }.each { e.removeAttributeNode(it) }
    childrenOf(e).each { stripTools(it) }
}
libs.each { lib ->
    if (!lib.manifest.isFile()) return
    def ldoc = dbf.newDocumentBuilder().parse(lib.manifest)
    Element lapp = (Element) ldoc.documentElement.getElementsByTagName('application').item(0)
    if (lapp == null) return
    // attributes of <application> the app does not set (e.g. appComponentFactory)
    (0..<lapp.attributes.length).collect { lapp.attributes.item(it) }.each { a ->
        if (a.namespaceURI == ANDROID && !app.hasAttributeNS(ANDROID, a.localName)) app.setAttributeNS(ANDROID, 'android:' + a.localName, a.value)
    }
    childrenOf(lapp).each { Element c ->
        Element imported = (Element) doc.importNode(c, true)
        stripTools(imported)
        def same = childrenOf(app).find { it.tagName == c.tagName && nameOf(it) && nameOf(it) == nameOf(c) }
        if (same == null) app.appendChild(imported)
        else childrenOf(imported).each { Element cc ->   // tools:node="merge": add missing meta-data etc.
            if (!childrenOf(same).any { it.tagName == cc.tagName && nameOf(it) == nameOf(cc) }) same.appendChild(cc)
        }
    }
}
def dropBlank = null
dropBlank = { org.w3c.dom.Node n ->
    (0..<n.childNodes.length).collect { n.childNodes.item(it) }.each { c ->
        if (c.nodeType == org.w3c.dom.Node.TEXT_NODE && !c.textContent.trim()) n.removeChild(c) else dropBlank(c)
    }
}
dropBlank(root)
out.mkdirs()
File merged = new File(out, 'AndroidManifest.xml')
def sw = new StringWriter()
def tf = TransformerFactory.newInstance().newTransformer()
tf.setOutputProperty(OutputKeys.INDENT, 'yes')
tf.setOutputProperty('{http://xml.apache.org/xslt}indent-amount', '4')
tf.transform(new DOMSource(doc), new StreamResult(sw))
merged.setText(sw.toString().replace('${applicationId}', pkg), 'UTF-8')

// ---- 2. aapt ---------------------------------------------------------------------------
def run = { List<String> c -> def p = new ProcessBuilder(c).redirectErrorStream(true).start(); String o = p.inputStream.text; [p.waitFor(), o] }
String badging = run([aapt, 'dump', 'badging', frameworkRes.path])[1]
def apiMatch = (badging =~ /versionCode='(\d+)'/)
int frameworkApi = apiMatch.find() ? apiMatch.group(1).toInteger() : 29
// What API 29 cannot link. The libraries are built against newer frameworks; aapt is run, and what
// it rejects is taken out, then aapt runs again (each kind of error shows only after the one before
// is gone), until it links. Only two things may be taken out, nothing else (any other error fails):
//  a) a library folder qualified for a newer API than the framework's (-v30 and up) that aapt
//     rejects; core-splashscreen 1.2.0: values-v31 (android:windowSplashScreen*, API 31) and
//     values-v30 (android:windowLayoutInDisplayCutoutMode="always", API 30);
//  b) <attr name="android:X"/> in a library's <declare-styleable> when the framework has no X:
//     renamed to a plain attribute android_X, so R.styleable.<Styleable>_android_X, which the
//     library's classes read, still exists (that attribute is just never set). androidx.core 1.17:
//     ColorStateListItem's android:lStar (API 31).
// Libraries are passed on as they are, or, if something of theirs is left out or renamed, as a
// copy without it: target/android/lib-res/<n>. (Copies, not symbolic links: Groovy's deleteDir()
// follows links into the directories they point to and empties them.)
File views = new File(out, 'lib-res')
def leftOut = new LinkedHashSet<String>()      // "<library res dir>/<folder>"
def renamed = new LinkedHashSet<String>()      // X of android:X
def anyFormat = 'reference|string|integer|boolean|color|float|dimension|fraction'
def apiOf = { String folder -> def q = folder.split('-').find { it ==~ /v\d+/ }; q ? q.substring(1).toInteger() : null }
def styleableAttr = { String a -> "<attr\\s+name=\"android:" + Pattern.quote(a) + "\"\\s*/>" }
File apk = new File(out, 'resources.ap_')
def libDirs = [], cmd = null, output = null
long t0 = System.nanoTime()
int runs = 0
for (int attempt = 1; ; attempt++) {
    runs = attempt
    views.deleteDir()
    libDirs = resLibs.withIndex().collect { lib, int n ->
        def folders = lib.res.listFiles().findAll { it.isDirectory() }.sort { it.name }
        def kept = folders.findAll { !(new File(lib.res, it.name).path in leftOut) }
        boolean edits = renamed && kept.any { d -> d.name.startsWith('values') && d.listFiles().any { f ->
            f.name.endsWith('.xml') && renamed.any { a -> f.getText('UTF-8') =~ styleableAttr(a) } } }
        if (kept.size() == folders.size() && !edits) return lib.res
        File view = new File(views, "${n}")
        kept.each { d ->
            d.eachFileRecurse(groovy.io.FileType.FILES) { f ->
                File vf = new File(view, lib.res.toPath().relativize(f.toPath()).toString())
                vf.parentFile.mkdirs()
                if (d.name.startsWith('values') && f.name.endsWith('.xml') && renamed) {
                    String t = f.getText('UTF-8')
                    renamed.each { a -> t = t.replaceAll(styleableAttr(a), "<attr name=\"android_${a}\" format=\"${anyFormat}\"/>") }
                    vf.setText(t, 'UTF-8')
                } else Files.copy(f.toPath(), vf.toPath())
            }
        }
        view
    }
    File genTmpDir = new File(out, 'r'); genTmpDir.deleteDir(); genTmpDir.mkdirs()
    cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-I', frameworkRes.path, '-J', genTmpDir.path, '-F', apk.path]
    if (resDir.isDirectory()) cmd += ['-S', resDir.path]
    libDirs.each { cmd += ['-S', it.path] }
    if (assetsDir.isDirectory()) cmd += ['-A', assetsDir.path]
    def extraPkgs = resLibs.collect { it.pkg }.unique().findAll { it != pkg }
    if (extraPkgs) cmd += ['--extra-packages', extraPkgs.join(':')]
    def (int rc, String o) = run(cmd)
    output = o
    if (rc == 0) break
    int before = leftOut.size() + renamed.size()
    output.eachLine { String line ->
        def m = (line =~ /unable to find attribute android:(\w+)/)
        if (m.find()) { renamed << m.group(1); return }
        if (!line.toLowerCase().contains('error')) return
        libDirs.eachWithIndex { File d, int n ->
            def f = (line =~ (Pattern.quote(d.path + File.separator) + /([^\/]+)\//))
            if (!f.find()) return
            Integer v = apiOf(f.group(1))
            if (v != null && v > frameworkApi) leftOut << new File(resLibs[n].res, f.group(1)).path
        }
    }
    if (leftOut.size() + renamed.size() == before || attempt >= 20)
        throw new IllegalStateException("aapt failed (${rc}):\n${output}\ncommand: ${cmd.join(' ')}")
}
File genTmp = new File(out, 'r')
if (leftOut) log "left out (API ${frameworkApi} cannot link them): " + leftOut.collect { p -> def l = resLibs.find { p.startsWith(it.res.path + File.separator) }; "${l.pkg} ${new File(p).name}" }.join(', ')
if (renamed) log "renamed in library <declare-styleable>s (API ${frameworkApi} has no such attribute): " + renamed.collect { "android:${it} -> android_${it}" }.join(', ')

// ---- 3. R classes: main vs test-only packages ------------------------------------------
def mainPkgs = ([pkg] + resLibs.findAll { it.scope == 'main' }.collect { it.pkg }) as Set
int nMain = 0, nTest = 0
[genMain, genTest].each { it.mkdirs() }
def written = [] as Set
genTmp.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    if (f.name != 'R.java') return
    String rel = genTmp.toPath().relativize(f.toPath()).toString()
    String p = rel.replace(File.separator, '.').replaceAll(/\.R\.java$/, '')
    File dest = new File(p in mainPkgs ? genMain : genTest, rel)
    if (p in mainPkgs) nMain++ else nTest++
    written << dest.canonicalPath
    if (!dest.isFile() || dest.text != f.text) { dest.parentFile.mkdirs(); dest.text = f.text }   // keep mtime if same
}
[genMain, genTest].each { d -> d.eachFileRecurse(groovy.io.FileType.FILES) { if (!(it.canonicalPath in written)) it.delete() } }
project.addCompileSourceRoot(genMain.path)
project.addTestCompileSourceRoot(genTest.path)

// ---- 4. Robolectric's test_config.properties -------------------------------------------
File cfg = new File(testRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = merged.path
props['android_resource_apk'] = apk.path
props['android_merged_assets'] = assetsDir.path
props['android_custom_package'] = pkg
cfg.withWriter { props.store(it, 'generated by tools/AndroidResources.groovy') }
def resource = new org.apache.maven.model.Resource()
resource.directory = testRes.path
project.addTestResource(resource)
log "aapt: ${resLibs.size()} library res dirs, R for ${nMain} main + ${nTest} test packages, ${apk.name} ${apk.length()} bytes (${runs} aapt runs, ${String.format('%.1f', (System.nanoTime() - t0) / 1e9)} s)"
