// Runs at generate-sources (gmavenplus): everything the Android Gradle plugin would do before javac.
//  1. jetifies the support-library-era artifacts (jetify.artifacts) and unpacks every AAR, putting its
//     classes.jar (and libs/*.jar) on Maven's class path in place of the .aar;
//  2. rewrites the few aapt2-only constructs in AAR resources that Debian's aapt v1 rejects;
//  3. runs aapt once: R.java for the app and every library package with resources, and target/resources.ap_;
//  4. lays the compiled sources out in target/build-src (links to src/main/java and stubs/, less the files
//     that build.excluded and build.excluded.forgood name) and makes it, with the R sources, the source roots;
//  5. writes the files through which Robolectric finds the manifest, the resource APK and android-all.
import java.nio.file.*
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def props = project.properties
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')

// ---- 1. AARs and the jetifier -------------------------------------------------------------------
Set<String> toJetify = props['jetify.artifacts'].split(',')*.trim() as Set
Set<String> aaptSkip = props['aapt.skip'].split(',')*.trim() as Set
File jetify(File input, File out) {
    if (out.exists() && out.lastModified() >= input.lastModified()) return out
    if (binding.variables.jetifierProcessor == null) {
        def cfg = Class.forName('com.android.tools.build.jetifier.core.config.ConfigParser').INSTANCE.loadDefaultConfig()
        binding.variables.jetifierProcessor = Class.forName('com.android.tools.build.jetifier.processor.Processor')
                .Companion.createProcessor3(cfg, false, false, true, false, true, null)
    }
    out.parentFile.mkdirs()
    def mapping = Class.forName('com.android.tools.build.jetifier.processor.FileMapping').newInstance(input, out)
    binding.variables.jetifierProcessor.transform2(Collections.singleton(mapping), false, false)
    return out
}
binding.variables.jetifierProcessor = null

void unzip(File zip, File dir) {
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

def libs = []          // [dir, package] of compile/runtime AARs with resources, in dependency order
def extraArtifacts = []
def artifacts = new LinkedHashSet(project.artifacts)
artifacts.each { a ->
    String key = "${a.groupId}:${a.artifactId}"
    if (toJetify.contains(key) && a.type != 'aar') {
        a.file = jetify(a.file, new File(target, "jetified/${a.file.name}"))
    }
    if (a.type != 'aar') return
    File aar = a.file
    if (toJetify.contains(key)) aar = jetify(aar, new File(target, "jetified/${aar.name}"))
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}${a.classifier ? '-' + a.classifier : ''}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(aar, dir)
        File res = new File(dir, 'res')
        if (res.isDirectory()) sanitize(res, new File(dir, 'R.txt'))
        stamp.text = aar.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {   // an AAR with no code still needs a jar on the class path
        new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.extension = 'jar'
    handler.language = 'java'
    a.artifactHandler = handler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def extra = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId + '-' + j.name - '.jar',
                a.version, a.scope, 'jar', null, handler)
        extra.file = j
        extraArtifacts << extra
    }
    if (a.scope == 'test' || aaptSkip.contains(key)) return
    File rtxt = new File(dir, 'R.txt')
    File res = new File(dir, 'res')
    boolean hasRes = rtxt.exists() ? rtxt.length() > 0 : (res.isDirectory() && res.list().length > 0)
    if (hasRes) {
        def manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, 'AndroidManifest.xml'))
        libs << [dir: dir, pkg: manifest.documentElement.getAttribute('package')]
    }
}
if (extraArtifacts) {
    artifacts.addAll(extraArtifacts)
    project.setResolvedArtifacts(artifacts)
}

// ---- 2. aapt2-only constructs --------------------------------------------------------------------
void sanitize(File res, File rtxt) {
    def dbf = DocumentBuilderFactory.newInstance()
    Set<String> declaredIds = [] as Set
    res.eachDir { d ->
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def doc = dbf.newDocumentBuilder().parse(f)
            boolean changed = false
            def root = doc.documentElement
            def kids = root.childNodes
            for (int i = kids.length - 1; i >= 0; i--) {
                def n = kids.item(i)
                if (n.nodeType != org.w3c.dom.Node.ELEMENT_NODE) continue
                if (n.tagName == 'id') {             // <id name="x"/> -> <item name="x" type="id"/>
                    def item = doc.createElement('item')
                    item.setAttribute('name', n.getAttribute('name'))
                    item.setAttribute('type', 'id')
                    root.replaceChild(item, n)
                    changed = true
                    n = item
                }
                if (n.tagName == 'item' && n.getAttribute('type') == 'id') declaredIds << n.getAttribute('name')
                if (n.tagName == 'declare-styleable') {
                    Set<String> seen = [] as Set
                    def attrs = n.childNodes
                    for (int j = attrs.length - 1; j >= 0; j--) {
                        def at = attrs.item(j)
                        if (at.nodeType != org.w3c.dom.Node.ELEMENT_NODE || at.tagName != 'attr') continue
                        String name = at.getAttribute('name')
                        if (!seen.add(name)) { n.removeChild(at); changed = true; continue }
                        if (name.startsWith('android:') && (at.hasAttribute('format') || at.hasChildNodes())) {
                            at.removeAttribute('format')
                            while (at.firstChild) at.removeChild(at.firstChild)
                            changed = true
                        }
                    }
                }
            }
            if (changed) TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f))
        }
    }
    if (rtxt.exists()) {   // forward @id references: declare every id of R.txt up front
        def ids = rtxt.readLines().findAll { it.startsWith('int id ') }.collect { it.split(' ')[2] }
                .findAll { !declaredIds.contains(it) }
        if (ids) {
            File values = new File(res, 'values'); values.mkdirs()
            new File(values, 'zz_aapt1_ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                    ids.collect { "  <item name=\"$it\" type=\"id\"/>" }.join('\n') + '\n</resources>\n'
        }
    }
}

// ---- 3. aapt -------------------------------------------------------------------------------------
File genR = new File(target, 'generated-sources/aapt')
genR.deleteDir(); genR.mkdirs()
File apk = new File(target, 'resources.ap_')
def cmd = [props['aapt.executable'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', props['android.manifest'], '-I', props['android.framework.res'],
           '-J', genR.path, '-F', apk.path, '--custom-package', props['android.package']]
def pkgs = libs*.pkg.unique().findAll { it != props['android.package'] }
if (pkgs) cmd += ['--extra-packages', pkgs.join(':')]
cmd += ['-S', props['android.res']]
libs.each { File r = new File(it.dir, 'res'); if (r.isDirectory()) cmd += ['-S', r.path] }
if (new File(props['android.assets']).isDirectory()) cmd += ['-A', props['android.assets']]
new File(target, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = cmd.execute(null, base)
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

// ---- 4. the source tree --------------------------------------------------------------------------
def patterns = (props['build.excluded'] + '\n' + props['build.excluded.forgood']).readLines()*.trim().findAll { it }
def matchers = patterns.collect { FileSystems.default.getPathMatcher('glob:' + it) }
File buildSrc = new File(target, 'build-src')
buildSrc.deleteDir(); buildSrc.mkdirs()
int excluded = 0
[new File(base, 'src/main/java'), new File(base, 'stubs')].findAll { it.isDirectory() }.each { root ->
    Path rootPath = root.toPath()
    Files.walk(rootPath).filter { Files.isRegularFile(it) }.each { Path p ->
        Path rel = rootPath.relativize(p)
        if (root.name == 'java' && matchers.any { it.matches(rel) }) { excluded++; return }
        Path link = buildSrc.toPath().resolve(rel)
        Files.createDirectories(link.parent)
        Files.createSymbolicLink(link, p.toAbsolutePath())
    }
}
log.info("build-src: ${excluded} source files left out (build.excluded)")
project.compileSourceRoots.clear()
project.addCompileSourceRoot(buildSrc.path)
project.addCompileSourceRoot(genR.path)

// ---- 5. Robolectric ------------------------------------------------------------------------------
File testRes = new File(target, 'generated-test-resources/android')
File cfgDir = new File(testRes, 'com/android/tools'); cfgDir.mkdirs()
new File(cfgDir, 'test_config.properties').text = """android_merged_manifest=${props['android.manifest']}
android_merged_resources=${props['android.res']}
android_merged_assets=${props['android.assets']}
android_resource_apk=${apk.path}
android_custom_package=${props['android.package']}
"""
def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
new File(testRes, 'robolectric-deps.properties').text =
        "org.robolectric\\:android-all\\:${androidAll.version}=${androidAll.file.path}\n"
def resource = new org.apache.maven.model.Resource()
resource.directory = testRes.path
project.addTestResource(resource)
