package unnamed

class PackageBinding(packageName: String, userId: Int)
